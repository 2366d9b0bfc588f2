package unnamed;

/**
 * Marker event; the moving average setting changed.
 */
public final class MovingAverageChangedEvent {
}
