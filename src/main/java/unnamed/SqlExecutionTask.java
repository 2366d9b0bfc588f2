package unnamed;

import foxtrot.Task;

import javax.sql.DataSource;

final class SqlExecutionTask extends Task {
	/**
	 * 要执行的sql语句.
	 */
	private String sql;
	/**
	 * 当前任务属于哪个类.
	 */
	private ExplainDialog owner;

	/**
	 * 构造函数.
	 * @param owner 当前任务属于哪个类
	 * @param sql 要执行的sql语句
	 */
	SqlExecutionTask(ExplainDialog owner, String sql) {
		this.owner = owner;
		this.sql = sql;
	}

	/**
	 * 执行线程方法.
	 * @return 所得数据
	 */
	public final Object run() {
		// 数据源
		DataSource source = owner.dataSourceProvider.getDataSource(this.owner.schemaName);
		ExplainResultHandler handler = new ExplainResultHandler();
		// Runs the SQL with no parameters; the handler collects the rows.
		new QueryRunner(source).query(sql, new Object[0], handler);
		return handler.plan;
	}
}
