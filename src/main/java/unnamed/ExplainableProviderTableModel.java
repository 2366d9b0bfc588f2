package unnamed;

/**
 * Gives a TypedEntry for a row index.
 */
public interface ExplainableProviderTableModel {
	TypedEntry getItem(int rowIndex);
}
