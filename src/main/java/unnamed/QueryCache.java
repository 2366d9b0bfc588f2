/*
 * Supplies the query table's names, SQL and parameter builders to AbstractCache, which uses them
 * to look up or insert query strings and obtain their query_id. Rows are matched by the CRC32 hash
 * of the text plus the exact text, and only texts shorter than 1000 characters are kept in the
 * cache.
 */
package unnamed;

/**
 * Cache mapping query strings to rows of the query table.
 */
public class QueryCache extends AbstractCache
{
    @Override
    protected final RowMapper createRowMapper() {
        return new QueryRowMapper();
    }

    @Override
    protected final String getTableName() {
        return "query";
    }

    @Override
    protected final String insertSql() {
        // The text is bound twice, once stored as is and once hashed by CRC32, so both
        // placeholders take the same value.
        return "INSERT INTO query (query_string, query_hash) VALUES (?, CRC32(?))";
    }

    private static Object[] buildInsertParams(String query) {
        return new Object[] {query, query};
    }

    @Override
    protected final String selectByColumnSql() {
        // The hash narrows the search, while the exact text comparison separates two strings that
        // share a CRC32 value.
        return "SELECT * FROM query WHERE query_hash = CRC32(?) AND query_string = ?";
    }

    private static Object[] findParams(String query) {
        return new Object[] {query, query};
    }

    private static QueryId keyOf(TrackedString query) {
        return query.getQueryId();
    }

    private static String textOf(TrackedString query) {
        return query.getText();
    }

    public final void resetIds() {
        // Empties the query table and restarts query_id at 1.
        super.resetIds("query_id");
    }

    @Override
    protected final String getKeyColumn() {
        return "query_string";
    }

    @Override
    protected final String getIdColumn() {
        return "query_id";
    }

    private static Object extractValue(QueryId queryId) {
        return queryId.value;
    }

    @Override
    protected final int getMaxSize() {
        return 1000;
    }

    private static boolean isShortText(TrackedString query) {
        return query.getText().length() < 1000;
    }

    @Override
    protected final Object toIdValue(Object queryId) {
        return ((QueryId) queryId).value;
    }

    @Override
    protected final Object getKeyValue(Comparable query) {
        return ((TrackedString) query).getText();
    }

    @Override
    protected final Object getId(Comparable query) {
        return ((TrackedString) query).getQueryId();
    }

    @Override
    protected final Object[] insertParams(Object query) {
        String text;
        // Expects the raw query String rather than a TrackedString; both entries are that same
        // string, in the order insertSql needs.
        return new Object[]{text = (String) query, text};
    }

    @Override
    protected final boolean shouldCache(Comparable query) {
        // A 999-character text is cached; a 1000-character one is not.
        return ((TrackedString) query).getText().length() < 1000;
    }

    @Override
    protected final Object[] keyParams(Object query) {
        String text;
        return new Object[]{text = (String) query, text};
    }
}
