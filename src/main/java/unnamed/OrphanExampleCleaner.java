/*
 * Row callback that deletes a query example when no slowest_query_example row refers to it. For
 * each row it counts the references to its query_example_id. When the count is zero, it deletes
 * the example and its linked slow_query rows through the DAO's template.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class OrphanExampleCleaner implements RowReader {
    private QueryExampleDao dao;

    OrphanExampleCleaner(final QueryExampleDao dao) {
        this.dao = dao;
    }

    @Override
    public final void readRow(final ResultSet rs, final int position) throws SQLException {
        final int queryExampleId = rs.getInt("query_example_id");
        final int value = dao.template.queryForInt("SELECT COUNT(*) FROM slowest_query_example WHERE query_example_id = ?", queryExampleId);
        final boolean isOrphan = value == 0;
        if (isOrphan) {
            dao.template.update("DELETE FROM query_example WHERE query_example_id = ?", queryExampleId);
            dao.template.update("DELETE FROM slow_query WHERE query_example_id = ?", queryExampleId);
        }
    }
}
