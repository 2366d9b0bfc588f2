package unnamed;

import org.apache.log4j.Logger;

/**
 * A top-query row: schema, user and query id with the query text, searchable by its text.
 */
public final class SearchEntry implements TextProvider {
	private Logger log = Logger.getLogger(getClass());
	public final SchemaEntry schema;
	public final UserEntry user;
	public final QueryId queryId;
	/**
	 * Only read by the private getHits.
	 */
	private final int hits;
	public final double weight; 
	public QueryExample example;
	public final long totalMillis;
	public final String queryText;
	
	public SearchEntry(SchemaEntry schema, UserEntry user, QueryId queryId, String queryText, 
			int hits, double weight, QueryExample example, long totalMillis) {
		this.schema = schema;
		this.user = user;
		this.queryId = queryId;
		this.queryText = queryText;
		this.hits = hits;
		this.weight = weight;
		this.example = example;
		this.totalMillis = totalMillis;
	}


	public final String getQueryText() {
		return queryText;
	}

	/**
	 * 
	 * @return The id of the query represented by this search entry.
	 */
	public final QueryId getQueryId() {
		return queryId;
	}


	public final void setExample(QueryExample example) {
		this.example = example;
	}


	public final long getTotalMillis() {
		return totalMillis;
	}

	public final QueryExample getExample() {
		return example;
	}

	public final SchemaEntry getSchema() {
		return schema;
	}

	public final UserEntry getUser() {
		return user;
	}

	private int getHits() {
		return hits;
	}

	public final double getWeight() {
		return weight;
	}

	@Override
	public final StringBuilder buildText() {
		StringBuilder sb = new StringBuilder();

		sb.append(queryText.toLowerCase());
		sb.append(" ");
		sb.append(user.sortKey.toLowerCase());
		sb.append(" ");
		sb.append(schema.name.toLowerCase());

		return sb;
	}
}
