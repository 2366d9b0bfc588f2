package unnamed;

/**
 * Returns the raw value of the cell at the given row and column, such as the full query text
 * behind a shortened one; callers cast it to the type they expect.
 */
public interface Evaluator {
    public Object evaluate(int rowIndex, int columnIndex);
}
