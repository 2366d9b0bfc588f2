/*
 * Statement handler that runs one logged update with its SQL and parameters, then records the
 * statement's update count in a list supplied by the caller.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Runs an update and adds its update count to the list, for QueryRunner.update.
 */
final class UpdateStatement implements StatementHandler {

    private String sql;
    private Object[] params;
    private List counts;
    final QueryRunner database;

    UpdateStatement(QueryRunner database, String sql, Object[] params, List counts) {
        this.database = database;
        this.sql = sql;
        this.params = params;
        this.counts = counts;
    }

    @Override
    public final void execute(PreparedStatement stmt) throws SQLException {
        new ExecuteUpdateTask(this, stmt).executeLogged(sql, params);
        // The count is read after the task has run, and each call adds exactly one entry.
        counts.add(Integer.valueOf(stmt.getUpdateCount()));
    }
}
