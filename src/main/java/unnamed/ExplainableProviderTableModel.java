package unnamed;

/**
 * Gives a ExplainableQuery for a row index.
 */
public interface ExplainableProviderTableModel {
	/**
	 * May return null when the row cannot be explained; ExplainController then shows a message.
	 */
	ExplainableQuery getItem(int rowIndex);
}
