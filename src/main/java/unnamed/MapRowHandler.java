package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Adds each row to the list as a map of column label to value.
 */
final class MapRowHandler implements RowReader {

    private QueryRunner runner;
    private List rows;

    MapRowHandler(QueryRunner runner, List rows) {
        this.runner = runner;
        this.rows = rows;
    }

    @Override
    public final void readRow(ResultSet rs, int rowNum) throws SQLException {
        // One map per row, appended in the order the result set delivers the rows.
        rows.add(QueryRunner.rowToMap(rs));
    }
}
