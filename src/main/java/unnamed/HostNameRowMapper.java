/*
 * Turns each result-set row into a SortableEntry that pairs the row's host_id, wrapped as a
 * HostId, with its name column.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class HostNameRowMapper implements RowMapper
{
    private HostCache cache;

    private static SortableEntry readHost(ResultSet resultSet) throws SQLException {
        return new SortableEntry(new HostId(resultSet.getInt("host_id")), resultSet.getString("name"));
    }

    @Override
    public final Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        return new SortableEntry(new HostId(resultSet.getInt("host_id")), resultSet.getString("name"));
    }
}
