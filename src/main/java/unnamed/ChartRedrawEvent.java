package unnamed;

/**
 * Marker event; the chart was redrawn.
 */
public final class ChartRedrawEvent {
}
