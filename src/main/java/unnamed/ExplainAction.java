package unnamed;

/**
 * Marker event; publishing it asks for the EXPLAIN dialog.
 */
public final class ExplainAction {
}
