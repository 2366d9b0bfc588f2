/*
 * Maps each table hit row to a TableHit. It holds the table resolved from table_id through the
 * context's table lookup, the hit count as a double and its share of divisor. mapRow and
 * buildTableHit compute the same values.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class TableHitMapper implements RowMapper {

    private ReportQueries context;
    private double divisor;

    TableHitMapper(ReportQueries context, double divisor) {
        this.context = context;        
        this.divisor = divisor;
    }

    private TableHit buildTableHit(ResultSet rs) throws SQLException {
        TableId id = new TableId(rs.getInt("table_id"));
        TableEntry table = (TableEntry) context.tableLookup.getById(id);
        double hits = rs.getDouble("hits");
        double ratio = hits / divisor;
        return new TableHit(table, hits, ratio);

    }

    @Override
    public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
        TableId id = new TableId(rs.getInt("table_id"));
        TableEntry table = (TableEntry) context.tableLookup.getById(id);
        double hits = rs.getDouble("hits");
        // 30 hits over a divisor of 120 give 0.25. Unlike the user and host mappers, no time is
        // derived here.
        double ratio = hits / divisor;
        return new TableHit(table, hits, ratio);
    }
}
