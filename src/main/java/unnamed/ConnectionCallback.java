/*
 * Callback that receives a JDBC connection and may throw SQLException.
 */
package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

public interface ConnectionCallback {
    void execute(final Connection connection) throws SQLException;
}
