/*
 * Pairs a HostId key with a display label and orders entries by label alone with String.compareTo,
 * which is case-sensitive. Two entries with equal labels compare as 0 even when their keys differ.
 */
package unnamed;

public final class SortableEntry implements Comparable {
    public HostId key;
    public String label;

    public SortableEntry(HostId col, String displayLabel) {
        key = col;
        label = displayLabel;
    }

    public final HostId getKey() {
        return key;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public final int compareTo(Object som) {
        return label.compareTo(((SortableEntry) som).label);
    }
}
