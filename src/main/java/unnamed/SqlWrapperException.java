package unnamed;

import java.sql.SQLException;

/**
 * Checked exception wrapping a SQLException with a message.
 */
public final class SqlWrapperException extends Exception
    {
    /**
     * Creates a new SqlWrapperException object.
     * 
     * @param msg
     *            the message
     * @param sqlEx
     *            the wrapped cause
     */
    public SqlWrapperException(String msg, SQLException sqlEx)
        {
        // The cause is required; there is no constructor that takes only a message.
        super(msg, sqlEx);
        }
    }
