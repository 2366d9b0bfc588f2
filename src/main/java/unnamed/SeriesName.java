/*
 * Value type that wraps a series name. Equality, hashing and ordering all depend on the name
 * alone, and of builds a list of these from plain strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SeriesName implements Comparable {
    public final String name;

    public SeriesName(final String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return name;
    }

    @Override
    public final int hashCode() {
        int result = 31;
        // A null name hashes to 31; any other name hashes to 31 plus the string's hash.
        result = 31 + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        // Requires an exact class match, so only SeriesName instances can be equal to each other.
        if (getClass() != object.getClass()) {
            return false;
        }
        final SeriesName that = (SeriesName) object;
        if (name == null) {
            if (that.name != null) {
                return false;
            }
        } else if (!name.equals(that.name)) {
            return false;
        }
        return true;
    }

    private int compareName(final SeriesName that) {
        // A null name on either side makes this comparison throw NullPointerException.
        return name.compareTo(that.name);
    }

    /**
     * For example, of("A", "B") gives a list of two SeriesName objects in that order.
     */
    public static List of(final String... name) {
        final List result = new ArrayList();
        for (final String aName : name) {
            result.add(new SeriesName(aName));
        }
        return result;
    }

    @Override
    public final int compareTo(final Object object) {
        // An argument that is not a SeriesName throws ClassCastException.
        return compareName((SeriesName) object);
    }
}
