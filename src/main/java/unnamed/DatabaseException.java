/*
 * Unchecked exception with an optional message and SQLException cause, so SQL failures can pass
 * through code that declares no checked exceptions.
 */
package unnamed;

import java.sql.SQLException;

/**
 * A {@link RuntimeException} sub-type dedicated for wrapping a {@link SQLException}.
 */
public final class DatabaseException extends RuntimeException {

	public DatabaseException() {
		this(null, null);
	}

	public DatabaseException(final String message,
            final SQLException cause) {
	    super(message, cause);
	}

	public DatabaseException(final String message) {
		this(message, null);
	}

	private DatabaseException(final SQLException cause) {
	    this(null, cause);
	}

	/**
	 * Returns null when no cause was given.
	 */
	public final SQLException getSqlException() {
		return (SQLException) getCause();
	}

}
