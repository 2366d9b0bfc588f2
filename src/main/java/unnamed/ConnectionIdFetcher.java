package unnamed;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Fetches the MySQL connection id of a DataSource.
 */
public final class ConnectionIdFetcher {
	
	/**
	 * Fetches the connection id of the given DataSource.
	 */
	public final long fetchConnectionId(DataSource ds) {
		QueryRunner runner = new QueryRunner(ds);
		// CONNECTION_ID() runs on whichever connection the runner takes from the pool, so the id
		// is only meaningful for that connection.
		Long threadId = runner.queryForLong("SELECT CONNECTION_ID()");
		log.debug("Found thread id " + threadId);
		// Unboxing throws NullPointerException if the query yields null.
		return threadId.longValue();
	}
	
	/** Logger */
	public Logger log = Logger.getLogger(getClass());

}
