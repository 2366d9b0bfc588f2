/*
 * Runs a prepared insert through ExecuteStatementTask and appends the first generated key to the
 * caller's list. A statement that yields a result set is rejected with a query error built by
 * QueryRunner. @SneakyThrows lets checked JDBC exceptions escape execute without a throws clause.
 */
package unnamed;

import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Used to support inserts where the generated keys need to be captured.
 */
public final class InsertStatementCallback implements StatementHandler {

    private String sql;
    private Object[] params;
    private ArrayList generatedKeys;
    final QueryRunner runner;

    public InsertStatementCallback(QueryRunner runner, String sql, Object[] params,
                                   ArrayList generatedKeys) {
        this.runner = runner;
        this.sql = sql;
        this.params = params;
        this.generatedKeys = generatedKeys;
    }

    @Override
    @SneakyThrows
    public final void execute(PreparedStatement stmt) {

        ExecuteStatementTask preparedCallback = new ExecuteStatementTask(this, stmt);
        // executeLogged's result is unboxed here, so it must return a non-null Boolean.
        boolean hasResult = (Boolean) preparedCallback.executeLogged(sql, params);

        if (hasResult) {
            throw QueryRunner.newQueryError(
                        "Query returned a resultset when it should have been an insert",
                        sql, params);
        } else {
            ResultSet keys = null;
            try {
                keys = stmt.getGeneratedKeys();
                // Only the first column of the first key row is collected; with no key row the
                // list is left unchanged.
                if (keys.next()) {
                    generatedKeys.add(keys.getObject(1));
                }

            } finally {
                if (keys != null) {
                    try {
                        keys.close();
                    } catch (Exception x) {
                        // A failure while closing is logged as a warning and not rethrown, so it
                        // cannot replace an exception already leaving the try block.
                        runner.log.warn("Exception when closing resultset: " + x.getMessage(), x);
                    }
                }
            }
        }
    }
}
