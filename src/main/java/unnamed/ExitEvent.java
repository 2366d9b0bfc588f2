package unnamed;

/**
 * Marker event; publishing it asks the recorder to stop recording.
 */
public final class ExitEvent {
}
