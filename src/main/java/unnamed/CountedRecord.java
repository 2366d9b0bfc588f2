/*
 * Holds one query sample in final fields: schema, host, user, command, state, SQL text and timing.
 * It also keeps process-wide counts of live records and of the approximate bytes their SQL text
 * holds. The constructor adds to both counters, and the finalizer subtracts the same amounts when
 * the record is collected. The counters therefore cover records not yet finalized.
 */
package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class CountedRecord {
	private final SchemaId schema;
	private final QueryId query;
	private final StateId state;
	private final HostId host;
	private final CommandId command;
	private final int time;
	private final UserId user;
	private final int port;
	private final long threadId;
	private final Date date;
	private final transient String sql;

	/**
	 * Bytes this record added to liveChars, kept so finalize subtracts exactly that amount; it
	 * stays zero when sql is null.
	 */
	private final transient AtomicInteger instanceChars = new AtomicInteger(0);

	/**
	 * Number of constructed records not yet finalized, shared by all threads.
	 */
	public static final AtomicInteger liveCount = new AtomicInteger(0);

	public static final AtomicInteger liveChars = new AtomicInteger(0);

	@SuppressWarnings("FinalizeDeclaration")
	@Override
	protected final void finalize() throws Throwable {
		// Finalization only runs at garbage collection, so these counters can lag behind records
		// that are already unreachable.
		liveChars.addAndGet(-instanceChars.get());
		liveCount.decrementAndGet();
		super.finalize();
	}

	public CountedRecord(long threadId, Date date, CommandId command, HostId host, int port, QueryId query, String sql,
			SchemaId schema, StateId state, int time, UserId user) {
		this.date = date;
		this.command = command;
		this.host = host;
		this.port = port;
		this.query = query;
		this.sql = sql;
		this.schema = schema;
		this.state = state;
		this.threadId = threadId;
		this.time = time;
		this.user = user;
		liveCount.incrementAndGet();
		// approximate memory held by the SQL text, two bytes per char
		if (this.sql != null) {
			// Example: a 50-character SQL string adds 100 to both counters.
			instanceChars.addAndGet(this.sql.length() * 2);
			liveChars.addAndGet(this.sql.length() * 2);
		}
	}

	public final Date getDate() {
		return date;
	}

	public final CommandId getCommand() {
		return command;
	}

	public final HostId getHost() {
		return host;
	}

	public final QueryId getQuery() {
		return query;
	}

	public final int getPort() {
		return port;
	}

	public final SchemaId getSchema() {
		return schema;
	}

	public final StateId getState() {
		return state;
	}

	public final long getThreadId() {
		return threadId;
	}

	public final int getTime() {
		return time;
	}

	public final UserId getUser() {
		return user;
	}

	public final String getSql() {
		return sql;
	}
}
