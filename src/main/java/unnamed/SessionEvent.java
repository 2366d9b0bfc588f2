package unnamed;

/**
 * Marker event; the recording progress state changed.
 */
public final class SessionEvent {
}
