/*
 * Stores one query occurrence as public fields that are assigned once in the constructor, except
 * for example. The getters return the stored references, so a caller that mutates the Date it
 * passed in changes this event's timestamp. buildText produces the text that search code matches
 * against.
 */
package unnamed;

import java.util.Date;

/**
 * Immutable slow query occurrence apart from the mutable example; buildText gives lower-cased
 * query text, user and schema for text search.
 */
public final class QueryEvent implements TextProvider {

	public final Date timestamp;
	public final UserEntry user;
	public final SchemaEntry schema;
	public final QueryId queryId;
	public final StateEntry longestState;
	public final long durationMillis;
	/**
	 * This is the only reassignable field: setExample or direct access can attach or replace the
	 * example after construction.
	 */
	public QueryExample example;
	public final String queryText;

	public QueryEvent(Date timestamp, UserEntry user, SchemaEntry schema, QueryId queryId, String queryText, StateEntry longestState,
			long durationMillis, QueryExample example) {
		this.timestamp = timestamp;
		this.user = user;
		this.schema = schema;
		this.queryId = queryId;
		this.queryText = queryText;
		this.longestState = longestState;
		this.durationMillis = durationMillis;
		this.example = example;
	}

	public final String getQueryText() {
		return queryText;
	}

	public final void setExample(QueryExample example) {
		this.example = example;
	}

	public final QueryExample getExample() {
		return example;
	}

	public final SchemaEntry getSchema() {
		return schema;
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	public final StateEntry getLongestState() {
		return longestState;
	}

	public final QueryId getQueryId() {
		return queryId;
	}

	public final long getDurationMillis() {
		return durationMillis;
	}

	public final UserEntry getUser() {
		return user;
	}

	@Override
	public final StringBuilder buildText () {
		// A fresh builder is returned on each call. The three parts are joined by single spaces,
		// with no trailing space: text "SELECT 1", sort key "Bob" and schema "Db" give "select 1
		// bob db". Lower-casing uses the default locale.
		StringBuilder result = new StringBuilder();
		// Throws NullPointerException if queryText, user or schema is null.
		result.append(this.queryText.toLowerCase()).append(" ");
		result.append(this.user.sortKey.toLowerCase()).append(" ");
		result.append(this.schema.name.toLowerCase());
		return result;
	}
}
