package unnamed;

/**
 * Gives a TypedEntry for a row index.
 */
public interface ItemSource2 {
	TypedEntry getItem(int rowIndex);
}
