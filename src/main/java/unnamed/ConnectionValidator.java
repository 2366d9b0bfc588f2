/*
 * Timed query that checks whether a MariaDB connection is still usable: execute runs the isValid
 * check and lets the resulting SQLException escape unchecked, so callers see the original
 * exception even though execute declares none.
 */
package unnamed;

import java.sql.SQLException;

import org.mariadb.jdbc.MySQLConnection;

final class ConnectionValidator extends TimedQuery {

  private MySQLConnection connection;
  private ConnectionPinger owner;

  ConnectionValidator(ConnectionPinger owner, MySQLConnection connection) {
    super(owner.database);

    this.connection = connection;
  }

  private Void validateConnection() throws SQLException {
    // A timeout of 0 tells isValid to apply no time limit.
    if (!connection.isValid(0)) throw new SQLException("conn not valid");
    return null;
  }

  @Override
  public final Object execute() {
    try {
      return validateConnection();
    } catch (SQLException e) {
      // rethrow unchanged without declaring it
      throw sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
