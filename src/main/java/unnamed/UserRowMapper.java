package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps one row to a SortableEntry2 holding the int user_id column as a UserId and the name column.
 */
final class UserRowMapper implements RowMapper {
    private static SortableEntry2 mapUser(ResultSet resultSet) throws SQLException {
        UserId userId = new UserId(resultSet.getInt("user_id"));
        String name = resultSet.getString("name");
        return new SortableEntry2(userId, name);
    }

    @Override
    public final Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        return mapUser(resultSet);
    }
}
