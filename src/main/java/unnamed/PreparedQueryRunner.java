/*
 * Runs one SQL statement on a given connection. It binds params to a PreparedStatement according
 * to each value's runtime type, then hands the statement to the StatementHandler. Any SQLException
 * from preparing, binding or the handler becomes a DatabaseException that carries the formatted
 * query. The statement is closed afterwards, and a failed close is logged to the QueryRunner's
 * log.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

final class PreparedQueryRunner implements ConnectionCallback {
   private StatementHandler handler;
   private QueryRunner database;
   private String sql;
   private Object[] params;

   PreparedQueryRunner(QueryRunner database, String sql, Object[] params, StatementHandler handler) {
      this.database = database;
      this.sql = sql;
      this.params = params;
      this.handler = handler;
   }

   @Override
   public final void execute(Connection connection) {
      PreparedStatement statement = null;

      try {
         // Parameters bind by position; JDBC indexes start at 1, so the element at array index 0
         // binds to placeholder 1.
         // Set before binding, so the finally block closes the statement even when binding fails.
         statement = connection.prepareStatement(this.sql);
         for (int i = 0; i < this.params.length; i++) {
            Object param = this.params[i];
            int index = i + 1;
            // Checks run in order, and only the types tested here get typed setters; Short, Float,
            // Boolean, BigDecimal and others fall through to the string branch.
            if (param instanceof Integer) {
               statement.setInt(index, (Integer) param);
            } else if (param instanceof Long) {
               statement.setLong(index, (Long) param);
            } else if (param instanceof Double) {
               statement.setDouble(index, (Double) param);
            } else if (param instanceof Date) {
               // Any java.util.Date, including subclasses such as java.sql.Date, is bound as a
               // Timestamp with the same millisecond value.
               statement.setTimestamp(index, new Timestamp(((Date) param).getTime()));
            } else if (param == null) {
               // A null parameter is bound as an SQL NULL typed VARCHAR, because its type cannot
               // be inferred from the value.
               statement.setNull(index, Types.VARCHAR);
            } else {
               // Bound as text through String.valueOf, e.g. Boolean.TRUE becomes "true".
               statement.setString(index, String.valueOf(param));
            }
         }
         // The handler runs inside the try block, so its SQLExceptions are wrapped the same way;
         // it must finish with the statement and its results before returning, because the
         // statement is closed right after.
         this.handler.execute(statement);
      } catch (SQLException e) {
         throw new DatabaseException(e.getMessage() + " - query: " + QueryRunner.formatQuery(this.sql, this.params), e);
      } finally {
         if (statement != null) {
            try {
               statement.close();
            } catch (SQLException e) {
               // A close failure is only logged, so it does not replace the result or an exception
               // already being thrown.
               this.database.log.warn("Failed to close statement: " + e.getMessage(), e);
            }
         }

      }

   }
}
