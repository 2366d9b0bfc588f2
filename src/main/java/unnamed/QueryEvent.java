package unnamed;

import java.util.Date;

/**
 * Immutable query occurrence apart from the mutable mark; buildText gives lower-cased key, source
 * and target for text search.
 */
public final class QueryEvent implements TextProvider {

	public final Date timestamp;
	public final UserEntry source;
	public final SchemaEntry target;
	public final QueryId state;
	public final LockStatus statement;
	public final long durationMillis;
	public QueryExample mark;
	public final String key;

	public QueryEvent(Date timestamp, UserEntry source, SchemaEntry target, QueryId state, String key, LockStatus statement,
			long durationMillis, QueryExample mark) {
		this.timestamp = timestamp;
		this.source = source;
		this.target = target;
		this.state = state;
		this.key = key;
		this.statement = statement;
		this.durationMillis = durationMillis;
		this.mark = mark;
	}

	public final String getKey() {
		return key;
	}

	public final void setMark(QueryExample mark) {
		this.mark = mark;
	}

	public final QueryExample getMark() {
		return mark;
	}

	public final SchemaEntry getTarget() {
		return target;
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	public final LockStatus getStatement() {
		return statement;
	}

	public final QueryId getState() {
		return state;
	}

	public final long getDurationMillis() {
		return durationMillis;
	}

	public final UserEntry getSource() {
		return source;
	}

	@Override
	public final StringBuilder buildText () {
		StringBuilder result = new StringBuilder();
		// Throws NullPointerException if key, source or target is null.
		result.append(this.key.toLowerCase()).append(" ");
		result.append(this.source.sortKey.toLowerCase()).append(" ");
		result.append(this.target.name.toLowerCase());
		return result;
	}
}
