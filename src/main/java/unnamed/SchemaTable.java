/*
 * Configures AbstractCache for the schema_ table, whose rows are SchemaEntry objects keyed by
 * name, with SchemaId ids stored in schema_id; the overrides supply the table and column names,
 * the insert statement, a size of 100, and conversions between rows, ids and column values.
 */
package unnamed;

public class SchemaTable extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new SchemaRowMapper();
	}

	@Override
	protected final String getTableName() {
		return "schema_";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO schema_ (name) VALUES (?)";
	}

	private static SchemaId rowId(final SchemaEntry row) {
		return row.schema;
	}

	private static String rowName(final SchemaEntry row) {
		return row.name;
	}

	/**
	 * Empties the schema_ table and restarts schema_id, the column getIdColumn names, at 1.
	 */
	public final void resetIds() {
		super.resetIds("schema_id");
	}

	@Override
	protected final String getKeyColumn() {
		return "name";
	}

	@Override
	protected final String getIdColumn() {
		return "schema_id";
	}

	private static Object keyId(final SchemaId id) {
		return id.value;
	}


	@Override
	protected final int getMaxSize() {
		return 100;
	}

	@Override
	protected final Object toIdValue(Object key) {
		// Unwraps a SchemaId to its raw column value; any other key type throws
		// ClassCastException.
		return ((SchemaId) key).value;
	}


	@Override
	protected final Object getKeyValue(Comparable row) {
		return ((SchemaEntry) row).name;
	}

	@Override
	protected final Object getId(Comparable row) {
		return ((SchemaEntry) row).schema;
	}
	
}
