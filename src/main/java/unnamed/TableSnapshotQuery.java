/*
 * Feeds one table's open-count snapshots to a StatsSink through runQuery, binding the table id and
 * the range's start and end.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * Loads the open count snapshots of one table over a given time period
 */
public final class TableSnapshotQuery extends AbstractQueryTask {
    private TableEntry tableRef;
    private ProjectSettings settings;

    public TableSnapshotQuery(DataSource ds, TableEntry tableRef, ProjectSettings settings) {
        super(ds);
        this.tableRef = tableRef;
        this.settings = settings;
    }

    @Override
    public final void load(TimeRange range, StatsSink sink) {
        // BETWEEN includes both ends of the range, and ORDER BY 1 sorts by the first column,
        // created.
        runQuery("SELECT created, open_count AS value FROM open_table_snapshot WHERE table_id = ? AND created BETWEEN ? AND ? ORDER BY 1",
                new Object[]{tableRef.target.value, range.getStart(),
                        range.getEnd()}, sink);
    }

    /**
     * The step between points is the configured snapshot interval.
     */
    @Override
    public final long getStepMillis() {
        return this.settings.getSnapshotIntervalMillis();
    }
}
