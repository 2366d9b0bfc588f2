package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class PreparedQuery extends TimedQuery {
	/**
	 * Sql执行对象.
	 */
	private PreparedStatement statement;
	/**
	 * 当前执行对象.
	 */
	private QueryStatementCallback owner;

	/**
	 * 构造函数.
	 * @param connector 连接器
	 * @param statement Sql执行对象
	 */
	PreparedQuery(QueryStatementCallback connector, PreparedStatement statement) {
		super(connector.runner);
		this.statement = statement;
	}

	/**
	 * 执行查询.
	 * @return 所得结果集
	 * @throws SQLException
	 */
	private ResultSet executeQuery() throws SQLException {
		return statement.executeQuery();
	}

	/**
	 * 执行查询线程方法.
	 * @return 所得结果集
	 */
	@Override
	public final Object execute() {
		// Any failure of the query, checked or not, reaches the caller as thrown, not wrapped.
		try {
			ResultSet localResultSet = statement.executeQuery();
			return localResultSet;
		} catch (Throwable localThrowable) {
			throw rethrow(localThrowable);
		}
	}

	/**
	 * 不经包装地重新抛出异常.
	 * @param localThrowable throw的异常
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable localThrowable) throws T {
		throw (T) localThrowable;
	}
}
