package unnamed;

/**
 * Marker event; the visible time window changed, so charts and top lists reload.
 */
public final class VisibilityEvent {
}
