package unnamed;

/**
 * Marker event; the chart time window changed, so zoom and scroll controls refresh.
 */
public final class FilterEvent {
}
