package unnamed;

/**
 * Marker event; the download byte counts changed.
 */
public final class ProgressEvent {
}
