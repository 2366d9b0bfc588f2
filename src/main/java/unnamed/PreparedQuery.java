package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

final class PreparedQuery extends TimedQuery {
	/**
	 * The statement to execute.
	 */
	private PreparedStatement statement;
	/**
	 * The callback that runs this query.
	 */
	private QueryStatementCallback owner;

	/**
	 * Constructor.
	 * @param connector the callback whose runner logs the query
	 * @param statement the statement to execute
	 */
	PreparedQuery(QueryStatementCallback connector, PreparedStatement statement) {
		super(connector.runner);
		this.statement = statement;
	}

	/**
	 * Executes the query.
	 * @return the result set
	 * @throws SQLException
	 */
	private ResultSet executeQuery() throws SQLException {
		return statement.executeQuery();
	}

	/**
	 * Executes the query; executeLogged times it.
	 * @return the result set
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
	 * Rethrows the throwable without wrapping it.
	 * @param localThrowable the throwable to rethrow
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable localThrowable) throws T {
		throw (T) localThrowable;
	}
}
