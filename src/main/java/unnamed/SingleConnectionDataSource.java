/*
 * DataSource that keeps one JDBC connection and returns the same wrapped connection to every
 * caller until it is closed. After that, the next getConnection opens a new connection from the
 * stored url, username and password. The constructor loads the driver class by name.
 * closeConnection closes the underlying connection and drops the reference.
 */
package unnamed;

import java.io.PrintWriter;
import java.nio.BufferUnderflowException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class SingleConnectionDataSource implements DataSource {
    private final Logger log = Logger.getLogger(this.getClass());

    private String url;
    private String username;
    private char[] password;
    private ConnectionWrapper connection;
    private int loginTimeout = 10;
    private final Properties properties;

    public SingleConnectionDataSource(String driverClassName, String url, String login,
                           char[] password, Properties properties) {
        this.properties = properties;

        try {
            // Loading the class runs the driver's static initializer, which older JDBC drivers use
            // to register with DriverManager. A missing class becomes a RuntimeException that
            // names it.
            Class.forName(driverClassName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(
                "Driver not found, check classpath and spelling: "
                + driverClassName, e);
        }

        this.url = url;
        this.username = login;
        // The caller's password array is kept by reference, so changing or clearing it later
        // changes what the next connect sends.
        this.password = password;
    }

    // reuses one cached connection until it is closed
    @Override
    public final Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            // The properties are set as current only while the connect runs, and the finally block
            // clears them whether the connect succeeds or fails.
            PropertiesContext.setCurrent(properties);

            try {
                Connection c = DriverManager.getConnection(url, username,
                                                           new String(password));
                connection = new ConnectionWrapper(c);
            } catch (BufferUnderflowException e) {
                throw new SQLException("connect failed", e);
            } finally {
                PropertiesContext.clearCurrent();
            }
        }

        return connection;
    }

    /**
     * Closes the raw delegate connection directly. Close failures are logged at info level and
     * swallowed. connection is set to null on every path, so the next getConnection reconnects.
     * Calling this with no connection does nothing, so repeated calls are harmless.
     */
    public final void closeConnection() {
        if (connection == null) {
            return;
        }

        try {
            if (!connection.isClosed()) {
                connection.delegate.close();
            }
        } catch (AssertionError e) {
            log.info("Failed to close connection" + e.getMessage(), e);
        } catch (SQLException e) {
            log.info("Failed to close connection " + e.getMessage(), e);
        }

        connection = null;
    }

    @Override
    public final Connection getConnection(String username, String password) {
        throw new RuntimeException("not yet implemented");
    }

    @Override
    public final int getLoginTimeout() {
        return loginTimeout;
    }

    @Override
    public final void setLogWriter(PrintWriter writer) {
    }

    @Override
    public final void setLoginTimeout(int timeout) throws SQLException {
        loginTimeout = timeout;
    }

    @Override
    public final boolean isWrapperFor(Class iface) {
        return false;
    }

    @Override
    public final Object unwrap(Class aClass) {
        return null;
    }

    @Override
    public final PrintWriter getLogWriter() {
        return null;
    }

    @Override
    public final java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException {
        throw new java.sql.SQLFeatureNotSupportedException();
    }
}
