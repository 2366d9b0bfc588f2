package unnamed;

/**
 * Marker event; the chart series changed.
 */
public final class ChartUpdateEvent {
}
