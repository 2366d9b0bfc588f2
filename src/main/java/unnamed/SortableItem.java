package unnamed;

/**
 * Sorts by name only; null names throw during comparison, and items of another type fail the cast.
 */
public final class SortableItem implements Comparable {

    public Node item;
    public String name;
    public CaptureMode type;
    private ValueType owner;

    public SortableItem(final Node itemAdvisor, final String s,
            final ValueType valueType, final CaptureMode itemType) {
        item = itemAdvisor;
        name = s;
        type = itemType;
        owner = valueType;
    }

    private ValueType getOwner() {
        return owner;
    }

    public Node getItem() {
        return item;
    }

    public String getName() {
        return name;
    }

    public CaptureMode getType() {
        return type;
    }

    @Override
    public int compareTo(final Object o) {
        // Equal names compare as zero even when the item and type differ.
        return name.compareTo(((SortableItem) o).name);
    }
}
