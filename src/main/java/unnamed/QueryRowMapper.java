/*
 * Turns a result row into a TrackedString that pairs the query_id column, wrapped in a QueryId,
 * with the query_string text.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class QueryRowMapper implements RowMapper {

	private QueryCache resultMapper;

	private static TrackedString mapQuery(ResultSet aResult) throws SQLException {
		QueryId queryId = new QueryId(aResult.getInt("query_id"));
		String queryText = aResult.getString("query_string");
		return new TrackedString(queryId, queryText);
	}

	@Override
	public final Object mapRow(ResultSet aResult, int rowNum) throws SQLException {
		// JDBC getInt returns 0 when the id column is SQL NULL.
		QueryId queryId = new QueryId(aResult.getInt("query_id"));
		String queryText = aResult.getString("query_string");
		return new TrackedString(queryId, queryText);
	}

}
