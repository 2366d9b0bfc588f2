package unnamed;

/**
 * Items that can describe themselves with a text label.
 */
public interface Labelled {

    /** @return Label describing this item. */
    public String describe();

}
