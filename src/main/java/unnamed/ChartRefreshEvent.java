package unnamed;

/**
 * Marker event; asks the chart controller to refresh its filter and redraw listeners.
 */
public final class ChartRefreshEvent {
}
