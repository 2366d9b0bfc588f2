package unnamed;

/**
 * Marker event; the chart title changed.
 */
public final class ChartTitleChangedEvent {
}
