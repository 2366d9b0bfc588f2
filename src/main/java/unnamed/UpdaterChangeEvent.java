package unnamed;

/**
 * Marker event; the updater's run state changed.
 */
public final class UpdaterChangeEvent {
}
