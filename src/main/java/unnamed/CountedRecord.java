package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Immutable record that also keeps global counters of live instances and the approximate SQL text
 * memory they hold.
 */
public final class CountedRecord {
	private final SchemaId statement;
	private final QueryId columns;
	private final StateId keyInfo;
	private final ProfileColumn server;
	private final CommandId session;
	private final int count;
	private final UserId plan;
	private final int threadId;
	private final long rowId;
	private final Date date;
	/**
	 * Transient, so the SQL text is left out of any serialized form.
	 */
	private final transient String sql;

	private final transient AtomicInteger instanceChars = new AtomicInteger(0);

	public static final AtomicInteger liveCount = new AtomicInteger(0);

	public static final AtomicInteger liveChars = new AtomicInteger(0);

	/**
	 * The counters fall only when the collector finalizes an instance, so they lag behind actual
	 * reachability.
	 */
	@SuppressWarnings("FinalizeDeclaration")
	@Override
	protected final void finalize() throws Throwable {
		liveChars.addAndGet(-instanceChars.get());
		liveCount.decrementAndGet();
		super.finalize();
	}

	public CountedRecord(long rowId, Date date, CommandId session, ProfileColumn server, int threadId, QueryId columns, String sql,
			SchemaId statement, StateId keyInfo, int count, UserId plan) {
		this.date = date;
		this.session = session;
		this.server = server;
		this.threadId = threadId;
		this.columns = columns;
		this.sql = sql;
		this.statement = statement;
		this.keyInfo = keyInfo;
		this.rowId = rowId;
		this.count = count;
		this.plan = plan;
		// Incremented for every instance, including ones without SQL text; null SQL adds nothing
		// to the char totals.
		liveCount.incrementAndGet();
		// approximate memory held by the SQL text, two bytes per char
		if (this.sql != null) {
			// Two bytes per char, so a 50-char statement counts as 100.
			instanceChars.addAndGet(this.sql.length() * 2);
			liveChars.addAndGet(this.sql.length() * 2);
		}
	}

	public final Date getDate() {
		return date;
	}

	public final CommandId getSession() {
		return session;
	}

	public final ProfileColumn getServer() {
		return server;
	}

	public final QueryId getColumns() {
		return columns;
	}

	public final int getThreadId() {
		return threadId;
	}

	public final SchemaId getStatement() {
		return statement;
	}

	public final StateId getKeyInfo() {
		return keyInfo;
	}

	public final long getRowId() {
		return rowId;
	}

	public final int getCount() {
		return count;
	}

	public final UserId getPlan() {
		return plan;
	}

	public final String getSql() {
		return sql;
	}
}
