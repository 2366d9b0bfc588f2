/*
 * A QueryRunner over a data source that adds a liveness ping and a driver check.
 */
package unnamed;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.mariadb.jdbc.MySQLConnection;

public final class MariaDbSession extends QueryRunner {
   public MariaDbSession(DataSource dataSource) {
      super(dataSource);
   }

   /**
    * Checks on a connection of the data source that the server answers.
    */
   public final void ping() {
      this.withConnection(new ConnectionPinger(this));
   }

   /**
    * isWrapperFor tells whether the connection is, or wraps, the MariaDB driver's MySQLConnection.
    * An SQLException becomes an unchecked DatabaseException. AbstractMethodError is thrown when a
    * pre-JDBC 4 driver that lacks isWrapperFor supplied the connection, which is why that case is
    * reported as a driver conflict.
    */
   static boolean isMariaDb(Connection connection) {
      try {
         return connection.isWrapperFor(MySQLConnection.class);
      } catch (SQLException e) {
         throw new DatabaseException(e.getMessage(), e);
      } catch (AbstractMethodError e) {
         String message = "Database driver conflict detected! Please remove any mysql jdbc drivers from /Library/Java/Extensions and restart the application.";
         throw new DatabaseException(message);
      }
   }
}
