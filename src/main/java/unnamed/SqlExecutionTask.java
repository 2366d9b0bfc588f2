package unnamed;

import foxtrot.Task;

import javax.sql.DataSource;

final class SqlExecutionTask extends Task {
	/**
	 * The SQL statement to execute.
	 */
	private String sql;
	/**
	 * The dialog this task runs for.
	 */
	private ExplainDialog owner;

	/**
	 * Constructor.
	 * @param owner the dialog this task runs for
	 * @param sql the SQL statement to execute
	 */
	SqlExecutionTask(ExplainDialog owner, String sql) {
		this.owner = owner;
		this.sql = sql;
	}

	/**
	 * Runs the statement off the event thread.
	 * @return the plan the handler collected
	 */
	public final Object run() {
		// The data source of the dialog's schema
		DataSource source = owner.dataSourceProvider.getDataSource(this.owner.schemaName);
		ExplainResultHandler handler = new ExplainResultHandler();
		// Runs the SQL with no parameters; the handler collects the rows.
		new QueryRunner(source).query(sql, new Object[0], handler);
		return handler.plan;
	}
}
