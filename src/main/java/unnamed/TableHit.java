package unnamed;

/**
 * Immutable row of the top tables: the table, its summed open count (hits) and that count
 * averaged over the range (value).
 */
public final class TableHit {
    
    public final TableEntry table;
    
    private final double hits;
    
    /**
     * The summed hits averaged over the range; getValue exposes this and not hits.
     */
    public final double value;
    
    /**
     * No checks: table may be null and both doubles are stored as given.
     */
    public TableHit(TableEntry table, double hits, double value) {
        this.table = table;
        this.hits = hits;
        this.value = value;
    }
    
    private double getHits() {
        return this.hits;
    }

    public final double getValue() {
        return this.value;
    }

    public final TableEntry getTable() {
        return this.table;
    }
    
}
