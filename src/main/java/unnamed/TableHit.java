package unnamed;

/**
 * Immutable row of the top tables: the table (probe), its summed open count (hits) and that count
 * averaged over the range (value).
 */
public final class TableHit {
    
    public final TableEntry probe;
    
    private final double hits;
    
    public final double value;
    
    public TableHit(TableEntry probe, double hits, double value) {
        this.probe = probe;
        this.hits = hits;
        this.value = value;
    }
    
    private double getHits() {
        return this.hits;
    }

    public final double getValue() {
        return this.value;
    }

    public final TableEntry getProbe() {
        return this.probe;
    }
    
}
