package unnamed;

/**
 * Marker event; publishing it asks for the About box.
 */
public final class ShowAboutEvent {
}
