/*
 * Row callback that maps each result row to a process-list item stamped with the given date and
 * adds it to the snapshotter's entries, skipping rows whose thread id equals the snapshotter's
 * own.
 */
package unnamed;

import java.sql.ResultSet;
import java.util.Date;

final class ResultRowCollector implements RowReader {
    private Date date;
    private EventCollector target;
    private ProcessListLoader rowMapper;

    ResultRowCollector(ProcessListLoader rowMapper, Date date, EventCollector target) {
        this.rowMapper = rowMapper;
        this.date = date;
        this.target = target;
    }

    @Override
    public final void readRow(ResultSet rs, int row) {
        ProcessListItem item = this.rowMapper.readRecord(this.date, rs);

        StatusSnapshotter snapshotter = this.target.owner;
        if (item.getThreadId() != snapshotter.threadId) {
            snapshotter.processEntries.add(item);
        }
    }
}
