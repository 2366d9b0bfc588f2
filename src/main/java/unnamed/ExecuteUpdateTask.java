package unnamed;

import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Task that executes a prepared statement.
 */
final class ExecuteUpdateTask extends TimedQuery {

  /**
   * The statement
   */
  private PreparedStatement statement;
  private UpdateStatement owner;
  
  ExecuteUpdateTask(final UpdateStatement context,
      final PreparedStatement statement) {
    // The statement is run as given and never closed by this task; the context only supplies its
    // database to the superclass.
    super(context.database);
    this.statement = statement;
  }
  
  /**
   * Executes the statement
   * @return the result of PreparedStatement.execute
   * @throws java.sql.SQLException
   */
  private Boolean executeStatement() throws SQLException {
    // Returns true when the first result is a ResultSet and false when it is an update count or no
    // result.
    return statement.execute();
  }

  /**
   * SneakyThrows lets an SQLException from execute leave this method unwrapped, with no throws
   * clause.
   */
  @Override
  @SneakyThrows
  public final Object execute() {
    // Runs the statement directly; the owner field is never assigned here.
    return statement.execute();
  }
}
