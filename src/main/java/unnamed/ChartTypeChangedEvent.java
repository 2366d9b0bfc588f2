package unnamed;

/**
 * Marker event; the chart type (area or line) changed.
 */
public final class ChartTypeChangedEvent {
}
