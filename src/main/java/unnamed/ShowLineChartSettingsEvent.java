package unnamed;

/**
 * Marker event; publishing it asks for the line chart settings dialog.
 */
public final class ShowLineChartSettingsEvent {
}
