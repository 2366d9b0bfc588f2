/*
 * Callback that turns the current ResultSet row, given its position, into one result object.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowMapper {
    Object mapRow(final ResultSet rs, final int position) throws SQLException;
}
