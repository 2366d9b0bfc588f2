package unnamed;

/**
 * Marker event; the selected preset changed.
 */
public final class PresetChangedEvent {
}
