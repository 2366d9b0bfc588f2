package unnamed;

/**
 * Immutable pairing of a probe with one measured value and the time it was taken.
 */
public final class TableHit {
    
    public final Probe probe;
    
    private final double timestamp;
    
    public final double value;
    
    public TableHit(Probe probe, double timestamp, double value) {
        this.probe = probe;
        this.timestamp = timestamp;
        this.value = value;
    }
    
    private double getTimestamp() {
        return this.timestamp;
    }

    public final double getValue() {
        return this.value;
    }

    public final Probe getProbe() {
        return this.probe;
    }
    
}
