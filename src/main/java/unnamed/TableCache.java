/*
 * Maps "schema.table" names to table_ rows for AbstractCache. Each name is split at dots and the
 * schema part is resolved through the injected SchemaTable registry. The table part plus that
 * schema's id then select or insert a row in table_. queryByKey and insertRow route the base
 * cache's key lookups and inserts to the private helpers, and cached entries are keyed by
 * TableEntry.qualifiedName.
 */
package unnamed;

import java.util.List;

/**
 * Caches table ids, keyed by "schema.table" names.
 */
public class TableCache extends AbstractCache {

    SchemaTable registry;

    public TableCache() {
    }

    @Injectable
    public void setRegistry(SchemaTable registry) {
        this.registry = registry;
    }
    
    @Override
    protected final RowMapper createRowMapper() {
        return new TableInfoMapper(this);
    }

    private TableEntry findTable(String name) {

        // Split out table name from database name
        String[] parts = name.split("\\.");
        // "sales.orders" gives schema "sales" and table "orders". A name with no dot throws
        // ArrayIndexOutOfBoundsException at the next line, and any parts after a second dot are
        // ignored.
        String dbname = parts[0];
        String tablename = parts[1];
        // The schema is looked up in the registry (and added when new); its id becomes the second query
        // parameter.
        SchemaEntry boxedSchema = (SchemaEntry) registry.getOrLoad(dbname);
        // A new QueryRunner over the inherited dataSource is made for each call.
        QueryRunner runner = new QueryRunner(dataSource);
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ");
        builder.append(getTableName());
        builder.append(" WHERE name = ? AND schema_id = ?");
        String query = builder.toString();
        // The argument order matches the placeholders: table name first, then schema id.
        Object[] args = new Object[]{tablename, boxedSchema.schema.value};
        List results
                = runner.queryMapped(query, args, createRowMapper());

        // Only the first matching row is used; with no match, null is returned to queryByKey.
        if (!results.isEmpty()) {
            return (TableEntry) results.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * Inserts a row for a "schema.table" name.
     * 
     * @param name name of table to insert
     */
    private synchronized void insertRow(String name) {
        // The name is split the same way as in findTable, so the same rules apply. The method is
        // synchronized, so inserts through one cache run one at a time.
        String[] parts = name.split("\\.");
        String dbname = parts[0];
        String tablename = parts[1];
        SchemaEntry boxedSchema = (SchemaEntry) registry.getOrLoad(dbname);
        Object[] args = new Object[]{tablename, boxedSchema.schema.value};
        QueryRunner runner = new QueryRunner(dataSource);

        // The arguments follow insertSql's column order: name, then schema_id.
        runner.update(insertSql(), args);
    }
    
    @Override
    protected final String getTableName() {
        return "table_";
    }

    @Override
    protected final String insertSql() {
        return "INSERT INTO table_ (name, schema_id) VALUES(?, ?)";
    }

    private static TableId getTableId(TableEntry val) {
        return val.target;
    }

    private static String getKey(TableEntry val) {
        return val.qualifiedName();
    }

    public final void resetIds() {
        super.resetIds("table_id");
    }

    @Override
    protected final String getKeyColumn() {
        return "name";
    }
    
    @Override
    protected final String getIdColumn() {
        return "table_id";
    }

    private static Object dbValue(TableId id) {
        return id.value;
    }

    @Override
    protected final int getMaxSize() {
        return 10000;
    }

    @Override
    protected final Object toIdValue(Object id) {
        return ((TableId) id).value;
    }

    @Override
    protected final Object getKeyValue(Comparable value) {
        return ((TableEntry) value).qualifiedName();
    }

    @Override
    protected final Object getId(Comparable val) {
        return ((TableEntry) val).target;
    }

    @Override
    public final void insertRow(Object key) {
        insertRow((String) key);
    }

    @Override
    protected final Comparable queryByKey(Object key) {
        return findTable((String) key);
    }
}
