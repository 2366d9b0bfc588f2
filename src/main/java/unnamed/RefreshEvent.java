package unnamed;

/**
 * Marker event; the status model changed, so the window title, menus and status labels refresh.
 */
public final class RefreshEvent {
}
