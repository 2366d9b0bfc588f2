/*
 * Runs a prepared statement as a timed query for a callback's runner, returning the Boolean from
 * execute.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;

final class ExecuteStatementTask extends TimedQuery {

  ExecuteStatementTask(final InsertStatementCallback callback,
                       final PreparedStatement statement) {
    super(callback.runner);
    this.statement = statement;
  }

  private Boolean executeStatement() throws SQLException {
    return statement.execute();
  }

  @Override
  public final Object execute() {
    try {
      return statement.execute();
    } catch (Throwable e) {
      // Any Throwable, including a checked SQLException, leaves execute unwrapped; the cast in
      // sneakyThrow is unchecked at run time, and its declared return only lets this line use
      // throw.
      throw sneakyThrow(e);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t)
    throws T {
    throw (T) t;
  }

  private PreparedStatement statement;
  private InsertStatementCallback owner;
}
