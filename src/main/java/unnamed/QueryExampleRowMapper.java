/*
 * Turns one result-set row into a QueryExample. It reads the example id, query id, schema id,
 * query text, duration in millis, an optional rating, and the execution and rating timestamps.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

final class QueryExampleRowMapper implements RowMapper {
    private QueryExampleDao dao;

    /**
     * Static form of the same column-to-field mapping that mapRow performs; the column names in
     * both places must stay in step with the query that feeds this mapper.
     */
    private static QueryExample readQueryExample(final ResultSet rs) throws SQLException {
        final QueryExampleId id = new QueryExampleId(rs.getInt("query_example_id"));
        final long time = rs.getLong("millis");
        final QueryId queryId = new QueryId(rs.getInt("query_id"));
        final String text = rs.getString("query_text");
        final SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
        QueryRating rating = null;
        final String ratingTxt = rs.getString("rating");
        if (ratingTxt != null) {
            rating = new QueryRating(ratingTxt);
        }
        final Timestamp execDate = rs.getTimestamp("execution_date");
        final Timestamp ratingDate = rs.getTimestamp("rate_date");
        return new QueryExample(id, queryId, schemaId, text, time, rating, execDate, ratingDate);
    }

    @Override
    public final Object mapRow(final ResultSet rs, final int position) throws SQLException {
        // JDBC getInt returns 0 for a SQL NULL, so a missing id becomes id 0 instead of raising an
        // error.
        final QueryExampleId id = new QueryExampleId(rs.getInt("query_example_id"));
        final long time = rs.getLong("millis");
        final QueryId queryId = new QueryId(rs.getInt("query_id"));
        final String text = rs.getString("query_text");
        final SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
        QueryRating rating = null;
        final String ratingTxt = rs.getString("rating");
        // A NULL rating column leaves rating null rather than building a QueryRating from it.
        if (ratingTxt != null) {
            rating = new QueryRating(ratingTxt);
        }
        // Either timestamp is null when its column holds SQL NULL.
        final Timestamp execDate = rs.getTimestamp("execution_date");
        final Timestamp ratingDate = rs.getTimestamp("rate_date");
        return new QueryExample(id, queryId, schemaId, text, time, rating, execDate, ratingDate);
    }
}
