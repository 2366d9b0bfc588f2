/*
 * Pairs a FilterMode with a display name. toString returns only the name, so showing the object as
 * text shows the name.
 */
package unnamed;

final class NamedFilterMode  {

    private final String name;
    final FilterMode mode;
    private FilterPanel extra;

    public NamedFilterMode(String name, FilterMode mode) {
        this.name = name;
        this.mode = mode;
    }

    public final FilterMode getMode() {
        return mode;
    }

    @Override
    public final String toString() {
        return name;
    }
}
