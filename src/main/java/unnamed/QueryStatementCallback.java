package unnamed;

import lombok.SneakyThrows;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

final class QueryStatementCallback implements StatementHandler {

    private String sql;
    private Object[] params;
    private RowReader rowHandler;
    final QueryRunner runner;
    
    /**
     * 
     * @param runner the owning query runner
     * @param sql the sql to run
     * @param params an array of parameters to run through the sql query.
     * @param rowHandler receives each row of the result set
     */
    QueryStatementCallback(QueryRunner runner, String sql, Object[] params, RowReader rowHandler) {
        this.runner = runner;
        this.sql = sql;
        this.params = params;
        this.rowHandler = rowHandler;
    }

    /**
     * Handle the actual execution of the statement and ensure all resources
     * (ie ResultSets) are closed.
     * 
     * @param stmt a PreparedStatement to run with parameters
     */
    @Override
    @SneakyThrows
    public final void execute(PreparedStatement stmt) {
        ResultSet results = null;
        try {
            int rowNum = 0;
            PreparedQuery preparedCallback = new PreparedQuery(this, stmt);
            results = (ResultSet) preparedCallback.executeLogged(sql, params);
            while (results.next()) {
                this.rowHandler.readRow(results, rowNum);
                rowNum++;
            }
        } finally {
            try {
                if (results != null) {
                    results.close();
                }
            } catch (Exception x) {
                runner.log.warn("Exception when closing resultset: " + x.getMessage(), x);
            }
        }
    }
}
