package unnamed;

/**
 * Marker event; publishing it asks the recorder to start recording.
 */
public final class StartRecordingEvent {
}
