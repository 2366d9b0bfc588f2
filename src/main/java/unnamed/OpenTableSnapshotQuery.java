/*
 * Loads open-table totals for a time range: snapshot rows inside the range are summed per created
 * timestamp and passed to the sink in time order.
 */
package unnamed;

import javax.sql.DataSource;

public final class OpenTableSnapshotQuery extends AbstractQueryTask {
	private ProjectSettings settings;

	public OpenTableSnapshotQuery(DataSource ds, ProjectSettings settings) {
		super(ds);
		this.settings = settings;
	}

	@Override
	public final void load(TimeRange range, StatsSink sink) {
		// BETWEEN includes both the start and the end of the range.
		runQuery("SELECT created, SUM(open_count) AS value FROM open_table_snapshot"
								+ " WHERE created BETWEEN ? AND ? GROUP BY created ORDER BY 1",
						new Object[] { range.getStart(), range.getEnd() }, sink);
	}

	/**
	 * Returns the snapshot interval from settings.
	 */
	@Override
	public final long getStepMillis() {
		return this.settings.getSnapshotIntervalMillis();
	}
}
