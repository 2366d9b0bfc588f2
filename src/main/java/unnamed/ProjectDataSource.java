/*
 * Wraps another DataSource and blocks every method except getParentLogger until setOnline(true)
 * has been called, polling every 100 ms. The delegate must be set before then, because calls made
 * after the wait go straight to it. When the delegate is an H2 JdbcConnectionPool, awaitIdle waits
 * until the pool has no active connections and dispose releases the pool. For any other delegate
 * both methods do nothing. The online flag is volatile, so a change made on one thread is seen by
 * the threads waiting on it.
 */
package unnamed;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.h2.jdbcx.JdbcConnectionPool;

public final class ProjectDataSource implements DataSource {
    private final Logger log = Logger.getLogger(getClass());
    public DataSource delegate;
    private volatile boolean online = false;

    public final void setDelegate(DataSource ds) {
        this.delegate = ds;
    }

    public final DataSource getDelegate() {
        return this.delegate;
    }

    /**
     * Polls every 100 ms with no upper bound, so it returns only once all borrowed connections are
     * back. A debug line is logged at each full second of waiting (time 0, 1000, 2000 ms). An
     * interrupt is rethrown as a RuntimeException.
     */
    public final void awaitIdle() {
        if (this.delegate instanceof JdbcConnectionPool) {
            JdbcConnectionPool p = (JdbcConnectionPool) this.delegate;
            long time = 0;
            long delta = 100;
            while (p.getActiveConnections() > 0) {
                if (time % 1000 == 0) {
                    this.log.debug("Waiting for all connections to be returned, active count=" + p.getActiveConnections());
                }
                try {
                    Thread.sleep(delta);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                time += delta;
            }
            return;
        }
    }

    public final void dispose() {
        if (this.delegate instanceof JdbcConnectionPool) {
            JdbcConnectionPool p = (JdbcConnectionPool) this.delegate;
            p.dispose();
            return;
        }

    }

    public final void setOnline(boolean b) {
        this.log.debug("Online=" + b);
        this.online = b;
    }

    private boolean isOnline() {
        return this.online;
    }

    /**
     * Blocks until online and then takes the connection from the delegate. A null delegate throws
     * NullPointerException at this point.
     */
    @Override
    public final Connection getConnection() throws SQLException {
        this.awaitOnline();
        return this.delegate.getConnection();
    }

    @Override
    public final Connection getConnection(String username, String password) throws SQLException {
        this.awaitOnline();
        return this.delegate.getConnection(username, password);
    }

    /**
     * Uses the same 100 ms polling as awaitIdle with no timeout, so a source that is never set
     * online blocks its callers indefinitely. An interrupt surfaces as a RuntimeException.
     */
    private void awaitOnline() {
        long time = 0;
        long delta = 100;
        while (!this.online) {
            if (time % 1000 == 0) {
                this.log.debug("Waiting for datasource to come online...");
            }
            try {
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            time += delta;
        }
        return;

    }

    @Override
    public final PrintWriter getLogWriter() throws SQLException {
        this.awaitOnline();
        return this.delegate.getLogWriter();
    }

    @Override
    public final int getLoginTimeout() throws SQLException {
        this.awaitOnline();
        return this.delegate.getLoginTimeout();
    }

    @Override
    public final void setLogWriter(PrintWriter out) throws SQLException {
        this.awaitOnline();
        this.delegate.setLogWriter(out);
    }

    @Override
    public final void setLoginTimeout(int seconds) throws SQLException {
        this.awaitOnline();
        this.delegate.setLoginTimeout(seconds);
    }

    @Override
    public final boolean isWrapperFor(Class iface) throws SQLException {
        this.awaitOnline();
        return this.delegate.isWrapperFor(iface);
    }

    @Override
    public final Object unwrap(Class iface) throws SQLException {
        this.awaitOnline();
        return this.delegate.unwrap(iface);
    }

    /** The H2 pool has no parent logger (JDBC 4.1). */
    @Override
    public final java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
