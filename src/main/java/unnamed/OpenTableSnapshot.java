/*
 * Holds a list of tables, the Date it was taken at and an elapsed count, all set once in the
 * constructor and exposed both as public final fields and through getters.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public final class OpenTableSnapshot
{
    public final List tables;
    public final Date timestamp;
    public final long elapsed;

    public OpenTableSnapshot(List tables, Date timestamp, long elapsed) {
        this.tables = tables;
        this.timestamp = timestamp;
        this.elapsed = elapsed;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    public final List getTables() {
        return this.tables;
    }

    public final long getElapsed() {
        return this.elapsed;
    }

    @Override
    public final String toString() {
        // Prints as OpenTableSnapshotData(timestamp, elapsed, tables), a name that differs from
        // the class name.
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("OpenTableSnapshotData(");
        buffer.append(this.timestamp);
        buffer.append(", ").append(this.elapsed);
        buffer.append(", ").append(this.tables);
        buffer.append(")");
        return buffer.toString();
    }
}
