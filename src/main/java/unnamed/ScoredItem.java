/*
 * Holds a label and a score; natural order is by descending score, so sorting puts the highest
 * score first and any NaN score before all others.
 */
package unnamed;

final class ScoredItem implements Comparable
{
    String label;
    double score;
    private ConsProvider detail;
    
    ScoredItem()
    {
        this((byte)0);
    }
    
    private ScoredItem(final byte b) {
        this.score = 0.0;
    }
    
    private int compareByScore(final ScoredItem o2) {
        return -Double.compare(this.score, o2.score);
    }
    
    public final int compareTo(final Object o) {
        final ScoredItem o2 = (ScoredItem)o;
        return -Double.compare(this.score, o2.score);
    }
}
