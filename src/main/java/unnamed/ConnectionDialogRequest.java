package unnamed;

/**
 * Marker event; publishing it asks for the connection settings dialog.
 */
public final class ConnectionDialogRequest {
}
