package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Maps one row to a UserEntry holding the int user_id column as a UserId and the name column.
 */
final class UserRowMapper implements RowMapper {
    private static UserEntry mapUser(ResultSet resultSet) throws SQLException {
        UserId userId = new UserId(resultSet.getInt("user_id"));
        String name = resultSet.getString("name");
        return new UserEntry(userId, name);
    }

    @Override
    public final Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        return mapUser(resultSet);
    }
}
