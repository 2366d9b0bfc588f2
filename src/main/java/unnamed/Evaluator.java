package unnamed;

/**
 * Returns an arbitrary result for the given halfX and y; callers cast it to the type they expect.
 */
public interface Evaluator {
    public Object evaluate(int halfX, int y);
}
