/*
 * Data access for custom items and their timestamped values in an H2 database. The base cache
 * handles the item table and is given its table name, key and id columns, insert statement and a
 * maximum size of 10000. Values are written as multi-row statements of up to BATCH_SIZE rows each.
 * insertAll first tries plain INSERTs; when H2 reports a duplicate key, it repeats the whole list
 * as MERGE statements. The other methods clear value rows or delete them by time range, and reset
 * the item ids.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.h2.api.ErrorCode;

@SuppressWarnings("SqlNoDataSourceInspection")
public class CustomItemDao extends AbstractCache {
    private static final int BATCH_SIZE = 100;
    public Logger log = Logger.getLogger(getClass());

    @Override
    protected final RowMapper createRowMapper() {
        return new ItemRowMapper();
    }

    @Override
    protected final String getTableName() {
        return "custom_item";
    }

    @Override
    protected final String insertSql() {
        return "INSERT INTO custom_item (name) VALUES(?)";
    }

    private static ItemId keyOf(NamedItem item) {
        return item.itemId;
    }

    private static String nameOf(NamedItem item) {
        return item.name;
    }

    public final void insertAll(List samples) {
        try {
            this.insertBatch(samples, false);
        }
        catch (DatabaseException e) {
            SQLException cause = null;
            // A unique constraint violation: retry as a merge
            if (((cause = (SQLException) e.getCause()) != null) && (cause.getErrorCode() == ErrorCode.DUPLICATE_KEY_1)) {
                this.log.debug("Duplicate CustomItems, merging. Probably due to clock or time zone adjustments - " + ((CustomItemValue) samples.get(0)).timestamp);
                this.insertBatch(samples, true);
                return;
            }
            throw e;
        }
    }

    /**
     * Splits the samples into consecutive chunks of BATCH_SIZE and writes each one. For example,
     * 250 samples give statements of 100, 100 and 50 rows. An empty list writes nothing.
     */
    public final void insertBatch(List samples, boolean merge) {
        ArrayList batch = new ArrayList();
        int i = 0;
        while (i < samples.size()) {
            batch.add(samples.get(i));
            if (batch.size() == BATCH_SIZE) {
                this.writeBatch(batch, merge);
                batch.clear();
            }
            ++i;
        }
        if (batch.size() > 0) {
            this.writeBatch(batch, merge);
        }
    }

    /**
     * Builds one statement with a (?, ?, ?) group per sample and a flat parameter array in the
     * same order: item id, value, timestamp. Every element must be a CustomItemValue.
     */
    private void writeBatch(List samples, boolean merge) {
        StringBuffer sql = new StringBuffer();
        ArrayList params = new ArrayList();
        sql.append((merge ? "MERGE" : "INSERT") + " INTO custom_item_value (custom_item_id, value, created) VALUES ");
        boolean first = true;
        java.util.Iterator iterator = samples.iterator();
        while (iterator.hasNext()) {
            CustomItemValue sample = (CustomItemValue) iterator.next();
            // The separator goes before every group except the first.
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append("(?, ?, ?)");
            params.add(sample.itemId.value);
            params.add(sample.value);
            params.add(sample.timestamp);
        }
        new QueryRunner(this.dataSource).update(sql.toString(), params.toArray());
    }

    public final void truncate() {
        new QueryRunner(this.dataSource).update("TRUNCATE TABLE custom_item_value");
    }

    public final void deleteBetween(TimeRange s) {
        // BETWEEN includes both ends of the range.
        new QueryRunner(this.dataSource).update("DELETE FROM custom_item_value WHERE created BETWEEN ? AND ?", s.getStart(), s.getEnd());
    }

    public final void deleteAll() {
        super.resetIds("custom_item_id");
    }

    @Override
    protected final String getKeyColumn() {
        return "name";
    }

    @Override
    protected final String getIdColumn() {
        return "custom_item_id";
    }

    private static Object keyValue(ItemId g) {
        return g.value;
    }

    @Override
    protected final int getMaxSize() {
        return 10000;
    }

    /**
     * Unwraps an ItemId to the raw value stored in the id column.
     */
    @Override
    protected final Object toIdValue(Object id) {
        return ((ItemId) id).value;
    }

    @Override
    protected final Object getKeyValue(Comparable item) {
        // Items must be NamedItem; the name is the lookup key, and itemId is returned as the id
        // below.
        return ((NamedItem) item).name;
    }

    @Override
    protected final Object getId(Comparable item) {
        return ((NamedItem) item).itemId;
    }
}
