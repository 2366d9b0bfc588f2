/*
 * Supplies the table-specific settings AbstractCache needs for status_var. StatusVarRowMapper maps
 * the rows, entries are keyed by the name column and identified by status_var_id, and getMaxSize
 * reports 3000. Ids and keys are read from SortableItem entries through casts.
 */
package unnamed;

/**
 * Cache for the status_var table. Lookups and inserts are not supported.
 */
public class StatusVarCache extends AbstractCache {

    public StatusVarCache() {
    }

    @Override
    protected final RowMapper createRowMapper() {
        return new StatusVarRowMapper();
    }

    @Override
    protected final String getTableName() {
        return "status_var";
    }

    @Override
    protected final String insertSql() {
        // Any base-class path that asks for the insert statement fails with this exception.
        throw new UnsupportedOperationException("Not supported");
    }

    private synchronized SortableItem loadEntry() {
        throw new UnsupportedOperationException("Not supported");
    }

    private synchronized void insertEntry() {
        throw new UnsupportedOperationException("Not supported");
    }

    private static StatusVarId getStatusVarId(SortableItem value) {
        return value.item;
    }

    private static String getEntryName(SortableItem value) {
        return value.name;
    }

    @Override
    protected final String getKeyColumn() {
        return "name";
    }
    
    @Override
    protected final String getIdColumn() {
        return "status_var_id";
    }

    private static Object dbValue(StatusVarId id) {
        return id.value;
    }

    @Override
    protected final int getMaxSize() {
        return 3000;
    }

    /**
     * Expects a StatusVarId; any other id type fails with ClassCastException.
     */
    @Override
    protected final Object toIdValue(Object id) {
        return ((StatusVarId) id).value;
    }

    @Override
    protected final Object getKeyValue(Comparable value) {
        // The item's name is the key, matching the name column that getKeyColumn reports.
        return ((SortableItem) value).name;
    }

    @Override
    protected final Object getId(Comparable val) {
        return ((SortableItem) val).item;
    }

    @Override
    public final void insertRow(Object key) {
        // Always throws UnsupportedOperationException through insertEntry.
        insertEntry();
    }

    /**
     * The key is ignored and loadEntry always throws, so no value is ever returned here.
     */
    @Override
    public final Comparable getOrLoad(Object key) {
        return loadEntry();
    }
}
