/*
 * Reads and writes named settings stored as rows of the project_property table through a
 * DataSource, keeping them in a map that is loaded on first read. Reads, writes and cache clearing
 * are synchronized on the instance, so a load and a write never interleave. A write goes to the
 * database first, then either updates the map or, if it was cleared, triggers a full reload. Typed
 * getters parse the stored strings as long.
 */
package unnamed;

import java.util.HashMap;

import javax.sql.DataSource;

public class ProjectSettings {
    private static final String SAMPLE_INTERVAL_KEY = "sample_interval_millis";
    private static final String SNAPSHOT_INTERVAL_KEY = "snapshot_interval_millis";
    private static final String SLOW_QUERY_THRESHOLD_KEY = "slow_query_threshold_millis";
    private static final String DATA_RETENTION_KEY = "data_retention_timeframe";
    private static final String CONNECTION_NAME_KEY = "connection_name";

    private DataSource dataSource;

    /**
     * Null means not loaded; readSetting and saveSetting reload the whole table when they find it
     * null.
     */
    private volatile HashMap cache;

    public ProjectSettings() {
        cache = null;
    }

    @Injectable
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    private synchronized void loadSettings() {
        HashMap map = new HashMap();
        //read all settings
        String sql = "SELECT * FROM project_property";
        Object[] params = new Object[]{};
        new QueryRunner(dataSource).query(sql, params, new PropertyRowMapper(map));
        // The map is filled completely before it becomes the cache, so a reader never sees it
        // half-loaded.
        cache = map;
    }

    public final synchronized void clearCache() {
        cache = null;
    }

    private synchronized String readSetting(String key) {
        if (cache == null) {
            loadSettings();
        }

        return (String) cache.get(key);
    }

    public final synchronized void saveSetting(String key, String value) {
        // The parameter order, value then key, matches the column list (value, name).
        String sql = "MERGE INTO project_property (value, name) VALUES (?, ?)";
        Object[] params = new Object[]{value, key};
        new QueryRunner(dataSource).update(sql, params);
        if (cache == null) {
            loadSettings();
        } else {
            cache.put(key, value);
        }
    }

    private String getSettingOrDefault(String key, String defaultValue) {
        String value = readSetting(key);
        return value == null ? defaultValue : value;
    }

    public final String getConnectionName() {
        return getSettingOrDefault(CONNECTION_NAME_KEY, "");
    }

    public final void setConnectionName(String connectionName) {
        saveSetting(CONNECTION_NAME_KEY, connectionName);
    }

    public final long getSnapshotIntervalMillis() {
        // There is no default here: if the key is absent, readSetting returns null and
        // Long.parseLong throws NumberFormatException.
        return Long.parseLong(readSetting(SNAPSHOT_INTERVAL_KEY));
    }

    public final long getSampleIntervalMillis() {
        return Long.parseLong(readSetting(SAMPLE_INTERVAL_KEY));
    }

    public final void setSampleIntervalMillis(long millis) {
        saveSetting(SAMPLE_INTERVAL_KEY, String.valueOf(millis));
    }

    public final void setSnapshotIntervalMillis(long millis) {
        saveSetting(SNAPSHOT_INTERVAL_KEY, String.valueOf(millis));
    }

    public final void setSlowQueryThresholdMillis(long millis) {
        saveSetting(SLOW_QUERY_THRESHOLD_KEY, String.valueOf(millis));
    }

    public final long getSlowQueryThresholdMillis() {
        return Long.parseLong(readSetting(SLOW_QUERY_THRESHOLD_KEY));
    }

    public final long getDataRetentionTimeframe() {
        // The default is 24 * 3600 * 1000 = 86,400,000 ms, one day; the long literal keeps the
        // product in long arithmetic.
        return Long.parseLong(getSettingOrDefault(DATA_RETENTION_KEY, String.valueOf(24L * 3600 * 1000)));
    }

    public final void setDataRetentionTimeframe(long millis) {
        saveSetting(DATA_RETENTION_KEY, String.valueOf(millis));
    }

}
