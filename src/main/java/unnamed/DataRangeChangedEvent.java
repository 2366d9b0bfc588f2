package unnamed;

/**
 * Marker event; the recorded data range changed.
 */
public final class DataRangeChangedEvent {
}
