package unnamed;

/**
 * Marker event; publishing it asks to delete the recorded data in the selected time range.
 */
public final class DeleteSelectionEvent {
}
