package unnamed;

import javax.sql.DataSource;

/**
 * Returns per-timestamp totals of open_count within the range, in time order.
 */
public final class OpenTableSnapshotQuery extends AbstractQueryTask {
	private ProjectSettings counter;

	public OpenTableSnapshotQuery(DataSource ds, ProjectSettings settings) {
		super(ds);
		this.counter = settings;
	}

	@Override
	public final void load(TimeRange range, StatsSink sink) {
		StatsSink funnel = sink;
		runQuery("SELECT created, SUM(open_count) AS value FROM open_table_snapshot"
								+ " WHERE created BETWEEN ? AND ? GROUP BY created ORDER BY 1",
						new Object[] { range.getStart(), range.getEnd() }, funnel);
	}

	/**
	 * Returns the snapshot interval from settings.
	 */
	@Override
	public final long getStepMillis() {
		return this.counter.getSnapshotIntervalMillis();
	}
}
