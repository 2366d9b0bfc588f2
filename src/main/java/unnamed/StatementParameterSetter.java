package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Sets the parameter values of a prepared statement.
 */
public interface StatementParameterSetter {
	/**
	 * Sets parameter values on the given PreparedStatement.
	 *
	 * @param statement
	 *            the PreparedStatement to set the values on
	 *
	 * @throws java.sql.SQLException
	 *             if setting a value fails
	 */
	void setParameters(PreparedStatement statement) throws SQLException;
}
