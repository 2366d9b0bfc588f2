package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.mariadb.jdbc.MySQLConnection;

/**
 * Checks that a connection is alive. Uses the driver-specific ping command on MariaDB and
 * "SELECT 1" otherwise.
 */
final class ConnectionPinger implements ConnectionCallback
    {
    final MariaDbSession database;

    ConnectionPinger(MariaDbSession database)
        {
        this.database = database;
        }

    @Override
    public final void execute(Connection c) throws SQLException
        {
        // rudimentary check if we are dealing with Mariadb.
        if (MariaDbSession.isMariaDb(c))
            {
            // unwrap must succeed for the MariaDB path; otherwise it throws SQLException.
            MySQLConnection mconn = (MySQLConnection)c.unwrap(MySQLConnection.class);
            ConnectionValidator ping = new ConnectionValidator(this, mconn);
            ping.executeLogged("PING", new Object[0]);
            }
        else
            {
            // The query runs on the passed connection c; any result other than 1 counts as failure.
            try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT 1"))
                {
                int value = rs.next() ? rs.getInt(1) : 0;
                if (value != 1)
                    throw new DatabaseException("SELECT 1 returned " + value);
                }
            }
        }
    }
