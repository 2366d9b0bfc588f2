package unnamed;

/**
 * Marker event; publishing it asks for the changelog dialog.
 */
public final class ShowChangelogEvent {
}
