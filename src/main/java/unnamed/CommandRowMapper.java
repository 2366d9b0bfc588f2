/*
 * Maps one JDBC result row to a ProcessEntry built from its command_id and name columns; the row
 * number given by the caller plays no part.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class CommandRowMapper implements RowMapper
{
    private CommandDao dao;
    
    public final Object mapRow(final ResultSet set, final int n) throws SQLException {
        return mapCommandRow(set);
    }
    
    private static ProcessEntry mapCommandRow(final ResultSet set) throws SQLException {
        return new ProcessEntry(new CommandId(set.getInt("command_id")), set.getString("name"));
    }
}
