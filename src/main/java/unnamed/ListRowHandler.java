package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Adds what the mapper makes of each row to the list.
 */
final class ListRowHandler implements RowReader {

    private RowMapper mapper;
    private List list;

    ListRowHandler(RowMapper mapper, List list) {
        this.mapper = mapper;
        this.list = list;
    }

    @Override
    public final void readRow(ResultSet rs, int rowNum) throws SQLException {
        // Rows are appended in the order the reader delivers them, whatever the mapper returns.
        list.add(mapper.mapRow(rs, rowNum));
    }
}
