/*
 * Builds a QueryEvent from one query statistics row. A ThreadRowMapper first reads the base
 * counted record from the same row. Its user, schema and query ids, together with the row's
 * longest_state_id and query_example_id, are then resolved through the lookups of the shared
 * ReportQueries context. The query text is passed through SqlSimplifier.simplify with 5000 before
 * being stored. mapRow and buildQueryStat compute the same result.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps query stat rows, adding the longest state, the query example and the
 * cropped query text.
 */
public final class QueryStatMapper implements RowMapper {

    /**
     * Created once in the constructor and reused for every row. It reads the base record's columns
     * before the extra columns are read here.
     */
    private final RowMapper mapper;
    private ReportQueries context;

    public QueryStatMapper(ReportQueries context) {
        this.context = context;
        this.mapper = new ThreadRowMapper();
    }

    private QueryEvent buildQueryStat(ResultSet rs, int rowIndex) throws SQLException {
        CountedRecord stat = (CountedRecord) mapper.mapRow(rs, rowIndex);
        UserEntry user = (UserEntry) context.userLookup.getById(stat.getUser());
        StateId stateId = new StateId(rs.getInt("longest_state_id"));
        StateEntry status = (StateEntry) context.stateLookup.getById(stateId);
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(stat.getSchema());
        // The millis column is taken as the longest time and passed to QueryEvent next to the
        // longest state.
        long longestTime = (rs.getLong("millis"));
        Integer exampleId = rs.getInt("query_example_id");
        QueryExample example = null;

        if (exampleId != null) {
            example = context.exampleLookup.findById(new QueryExampleId(exampleId), false);
        }

        TrackedString queryText = (TrackedString) context.queryLookup.getById(stat.getQuery());
        String cropped = SqlSimplifier.simplify(queryText.getText(), 5000);
        
        return new QueryEvent(
                stat.getDate(), user, schema, stat.getQuery(),
                cropped, status, longestTime, example);
    }

    /**
     * The row index is only forwarded to the inner mapper; every other column is read by name from
     * the current row.
     */
    @Override
    public final Object mapRow(ResultSet rs, int rowIndex) throws SQLException {

        CountedRecord stat = (CountedRecord) mapper.mapRow(rs, rowIndex);
        UserEntry user = (UserEntry) context.userLookup.getById(stat.getUser());
        StateId stateId = new StateId(rs.getInt("longest_state_id"));
        StateEntry status = (StateEntry) context.stateLookup.getById(stateId);
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(stat.getSchema());
        long longestTime = (rs.getLong("millis"));
        Integer exampleId = rs.getInt("query_example_id");
        QueryExample example = null;

        if (exampleId != null) {
            example = context.exampleLookup.findById(new QueryExampleId(exampleId), false);
        }

        // Texts are keyed by stat.getQuery(); a missing entry throws NullPointerException on
        // getText.
        TrackedString queryText = (TrackedString) context.queryLookup.getById(stat.getQuery());
        String cropped = SqlSimplifier.simplify(queryText.getText(), 5000);
        
        return new QueryEvent(
                stat.getDate(), user, schema, stat.getQuery(),
                cropped, status, longestTime, example);
    }
}
