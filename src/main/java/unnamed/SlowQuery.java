package unnamed;

import java.util.Date;

/**
 * One slow query row: its longest state, its duration, its start time, its thread and its query
 * example.
 */
public final class SlowQuery {

	/**
	 * The longest state of the query.
	 */
	public StateId state;

	/**
	 * How long the query ran.
	 */
	public long elapsed;

	/**
	 * When the query started.
	 */
	public Date date;

	/**
	 * Id of the server thread that ran the query.
	 */
	public long threadId;

	/**
	 * The query example written for the query.
	 */
	public QueryExampleId queryExampleId;

	/**
	 * The fields are public, so they can change without the setters, and no setter checks its
	 * value. Numbers start at 0 and references at null.
	 */
	public final StateId getState() {
		return state;
	}

	public final void setState(StateId state) {
		this.state = state;
	}


	public final long getElapsed() {
		return elapsed;
	}

	public final void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public final Date getDate() {
		return date;
	}

	public final void setDate(Date date) {
		this.date = date;
	}

	public final long getThreadId() {
		return threadId;
	}

	public final void setThreadId(long threadId) {
		this.threadId = threadId;
	}

	public final void setQueryExampleId(QueryExampleId queryExampleId) {
		this.queryExampleId = queryExampleId;
	}

	public final QueryExampleId getQueryExampleId() {
		return queryExampleId;
	}
}
