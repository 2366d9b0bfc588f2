/*
 * Maps each schema hit row to a SchemaHit. It holds the schema resolved from schema_id through the
 * context's schema lookup, the hit count and its share of divisor. mapRow and buildSchemaHit
 * compute the same values.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class SchemaHitMapper implements RowMapper {

    private ReportQueries context;
    private double divisor;

    SchemaHitMapper(ReportQueries context, double divisor) {
        this.context = context;
        this.divisor = divisor;
    }

    private SchemaHit buildSchemaHit(ResultSet rs)
            throws SQLException {
        SchemaId id = new SchemaId(rs.getInt("schema_id"));
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(id);
        double hits = rs.getDouble("hits");
        double ratio = hits / divisor;
        return new SchemaHit(schema, hits, ratio);
    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        SchemaId id = new SchemaId(rs.getInt("schema_id"));
        SchemaEntry schema = (SchemaEntry) context.schemaLookup.getById(id);
        // Hits are read as a double, so 25 hits over a divisor of 100 give a ratio of 0.25. No
        // time estimate is made here.
        double hits = rs.getDouble("hits");
        double ratio = hits / divisor;
        return new SchemaHit(schema, hits, ratio);
    }
}
