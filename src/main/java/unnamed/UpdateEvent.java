package unnamed;

/**
 * Marker event; a property of the update dialog controller changed.
 */
public final class UpdateEvent {
}
