/*
 * Holds a status variable with its display name, value type and capture mode; items are ordered by
 * name alone.
 */
package unnamed;

public final class SortableItem implements Comparable {

    public StatusVarId item;
    public String name;
    public CaptureMode type;
    private ValueType valueType;

    public SortableItem(final StatusVarId item, final String name,
            final ValueType valueType, final CaptureMode itemType) {
        this.item = item;
        this.name = name;
        type = itemType;
        this.valueType = valueType;
    }

    private ValueType getValueType() {
        return valueType;
    }

    public StatusVarId getItem() {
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
        // Comparing with anything other than a SortableItem throws ClassCastException, and a null
        // name throws NullPointerException. Equal names compare as equal whatever the other fields
        // hold.
        return name.compareTo(((SortableItem) o).name);
    }
}
