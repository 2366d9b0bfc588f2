/*
 * Loads, for one schema, the summed open_count of its tables at each snapshot time within a range,
 * and passes the rows to a sink through runQuery. getStepMillis reports the configured snapshot
 * spacing.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * Runs and keeps the query of opened_tables snapshots history<br>
 * 
 * 
 */
public final class SnapshotQuery extends AbstractQueryTask {
	
	private ProjectSettings settings; 
	private SchemaEntry schema;


	public SnapshotQuery(DataSource dataSource, SchemaEntry schema, ProjectSettings settings) {
		super(dataSource);
		this.schema = schema;
		this.settings = settings;
	}


	@Override
	public final void load(TimeRange range, StatsSink sink) {
		String query = "SELECT ots.created AS created, SUM(ots.open_count) AS value FROM " + 
			"open_table_snapshot ots " + 
			"JOIN table_ t ON (ots.table_id = t.table_id) " +
			"WHERE t.schema_id = ? AND ots.created BETWEEN ? AND ? " +
			"GROUP BY ots.created ORDER BY 1";
		// Parameters follow the placeholders: schema id, range start, range end; BETWEEN includes
		// both ends.
		runQuery(query, new Object[] { schema.schema.value, range.getStart(), range.getEnd() }, sink);
	}
	
	@Override
	public final long getStepMillis() {
		// Returns the snapshot interval in milliseconds.
		return this.settings.getSnapshotIntervalMillis();
	}
	
}
