/*
 * Holds one snapshot of items and values with its date and a numeric timestamp. The fields are
 * public and final, but the lists are stored as given and not copied, so changing them changes the
 * snapshot.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public final class GlobalSnapshot
{
    public final List items;
    public final List values;
    public final Date date;
    public final long timestamp;
    
    public GlobalSnapshot(final List items, final List values, final Date date, final long timestamp) {
        this.items = items;
        this.values = values;
        this.date = date;
        this.timestamp = timestamp;
    }

    
    public final Date getDate() {
        return this.date;
    }
    
    public final List getItems() {
        return this.items;
    }
    
    public final List getValues() {
        return this.values;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
    
    /**
     * The text is labelled ItemValuePairData and lists date, timestamp, items and values in that
     * order, using each list's own toString.
     */
    public final String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("ItemValuePairData(");
        sb.append(this.date);
        sb.append(", ").append(this.timestamp);
        sb.append(", ").append(this.items);
        sb.append(", ").append(this.values);
        sb.append(")");
        return sb.toString();
    }
}
