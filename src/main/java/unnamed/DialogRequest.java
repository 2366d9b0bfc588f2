package unnamed;

/**
 * Marker event; publishing it asks for the recording settings dialog.
 */
public final class DialogRequest {
}
