/*
 * Builds a SearchEntry for each row keyed by schema, user and query. The schema and user ids are
 * resolved through the shared context's lookups. The query id selects both a stored example, by
 * query and schema, and the query text, which is passed through SqlSimplifier.simplify with 5000.
 * Hits give an estimated time of hits times millisPerHit and a share of divisor. mapRow and
 * buildUserQuery compute the same result.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class UserQueryStatMapper implements RowMapper {

    private ReportQueries context;
    private long millisPerHit;
    private double divisor;

    /**
     * This constructor takes millisPerHit before divisor, the reverse of the argument order in the
     * other hit mappers.
     */
    UserQueryStatMapper(ReportQueries context, long millisPerHit, double divisor) {
        this.context = context;
        this.millisPerHit = millisPerHit;
        this.divisor = divisor;
    }

    private SearchEntry buildUserQuery(ResultSet rs)
            throws SQLException {
        SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(schemaId);
        UserId userId = new UserId(rs.getInt("user_id"));
        UserEntry user = (UserEntry) context.userLookup.getById(userId);
        QueryId queryId = new QueryId(rs.getInt("query_id"));
        int hits = rs.getInt("hits");
        long time = hits > 1 ? hits * millisPerHit : 0;
        double ratio = (double) hits / divisor;
        QueryExample example = context.exampleLookup.findByQueryAndSchema(queryId, schemaId, false);
        TrackedString queryString = (TrackedString) context.queryLookup.getById(queryId);
        String cropped = SqlSimplifier.simplify(queryString.getText(), 5000);
        return new SearchEntry(schema, user, queryId, cropped, hits,
                ratio, example, time);
    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(schemaId);
        UserId userId = new UserId(rs.getInt("user_id"));
        UserEntry user = (UserEntry) context.userLookup.getById(userId);
        QueryId queryId = new QueryId(rs.getInt("query_id"));
        int hits = rs.getInt("hits");
        // 2 hits at 1500 ms give 3000, and a single hit gives 0.
        long time = hits > 1 ? hits * millisPerHit : 0;
        double ratio = (double) hits / divisor;
        QueryExample example = context.exampleLookup.findByQueryAndSchema(
                queryId, schemaId, false);
        // The text is looked up by query id alone and then dereferenced, so a null result fails
        // with NullPointerException.
        TrackedString queryString = (TrackedString) context.queryLookup.getById(queryId);
        String cropped = SqlSimplifier.simplify(queryString.getText(), 5000);
        return new SearchEntry(schema, user, queryId,
                cropped, hits, ratio, example, time);
    }
}
