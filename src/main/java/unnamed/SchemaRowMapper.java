/*
 * Row mapper that turns each result row's schema_id and name columns into a SchemaEntry through
 * readSchema.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class SchemaRowMapper implements RowMapper {

	private SchemaTable cache;

	@SuppressWarnings("unused")
	private static SchemaEntry readSchema(ResultSet rs) throws SQLException {
		// Throws SQLException if either column is absent from the result set.
		final SchemaId id = new SchemaId(rs.getInt("schema_id"));
		final String name = rs.getString("name");
		return new SchemaEntry(id, name);
	}

	public Object mapRow(final ResultSet rs, int rowNum)
			throws SQLException {
		return SchemaRowMapper.readSchema(rs);
	}
}
