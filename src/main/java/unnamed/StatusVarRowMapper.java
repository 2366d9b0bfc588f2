/*
 * Maps a result row's status_var_id, name, data_type and snapshot_type columns to a SortableItem,
 * converting the two type columns through valueOf.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StatusVarRowMapper implements RowMapper {
    private StatusVarCache source;

    private static SortableItem readStatusVar(ResultSet rs) throws SQLException {
        StatusVarId id = new StatusVarId(rs.getInt("status_var_id"));
        String name = rs.getString("name");
        String dataType = rs.getString("data_type");
        String snapshotType = rs.getString("snapshot_type");
        return new SortableItem(id, name, ValueType.valueOf(dataType), CaptureMode.valueOf(snapshotType));
    }

    @Override
    public final Object mapRow(ResultSet rs, int row) throws SQLException {
        // Reads the same four columns the same way as readStatusVar, so a change to the column set
        // must be made in both.
        StatusVarId id = new StatusVarId(rs.getInt("status_var_id"));
        String name = rs.getString("name");
        String dataType = rs.getString("data_type");
        String snapshotType = rs.getString("snapshot_type");
        return new SortableItem(id, name, ValueType.valueOf(dataType), CaptureMode.valueOf(snapshotType));
    }
}
