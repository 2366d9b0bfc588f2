/*
 * Immutable record of one sampled value with its key, count and timestamp; every field is final,
 * and the count is read only inside the class.
 */
package unnamed;

public final class Measurement {
    public final StateEntry key;
    private final int count;
    public final double value;
    public final long timestamp;

    public Measurement(StateEntry key, int count, double value,
                   long timestamp) {
        this.key = key;
        this.count = count;
        this.value = value;
        this.timestamp = timestamp;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    private int getCount() {
        return count;
    }

    public final double getValue() {
        return value;
    }

    public final StateEntry getKey() {
        return key;
    }
}
