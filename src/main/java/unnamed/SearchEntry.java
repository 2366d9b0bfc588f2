package unnamed;

import org.apache.log4j.Logger;

/**
 * An entry with its database, schema and query id, searchable by its text.
 */
public final class SearchEntry implements TextProvider {
	private Logger log = Logger.getLogger(getClass());
	public final SchemaEntry database;
	public final UserEntry schema;
	public final QueryId index;
	/**
	 * Only read by the private getRank.
	 */
	private final int rank;
	public final double weight; 
	public QueryExample parent;
	public final long timestamp;
	public final String name;
	
	public SearchEntry(SchemaEntry database, UserEntry schema, QueryId index, String name, 
			int rank, double weight, QueryExample parent, long timestamp) {
		this.database = database;
		this.schema = schema;
		this.index = index;
		this.name = name;
		this.rank = rank;
		this.weight = weight;
		this.parent = parent;
		this.timestamp = timestamp;
	}


	public final String getName() {
		return name;
	}

	/**
	 * 
	 * @return The id of the query represented by this search entry.
	 */
	public final QueryId getIndex() {
		return index;
	}


	public final void setParent(QueryExample parent) {
		this.parent = parent;
	}


	public final long getTimestamp() {
		return timestamp;
	}

	public final QueryExample getParent() {
		return parent;
	}

	public final SchemaEntry getDatabase() {
		return database;
	}

	public final UserEntry getSchema() {
		return schema;
	}

	private int getRank() {
		return rank;
	}

	public final double getWeight() {
		return weight;
	}

	@Override
	public final StringBuilder buildText() {
		StringBuilder sb = new StringBuilder();

		sb.append(name.toLowerCase());
		sb.append(" ");
		sb.append(schema.sortKey.toLowerCase());
		sb.append(" ");
		sb.append(database.name.toLowerCase());

		return sb;
	}
}
