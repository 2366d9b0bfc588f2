package unnamed;

/**
 * Marker event; publishing it asks the application to exit after confirmation.
 */
public final class ExitRequest {
}
