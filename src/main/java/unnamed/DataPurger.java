/*
 * Erases recorded data from the stores supplied through @Injectable setters, either everything or
 * only rows inside a time range. deleteAllData truncates the tables and restarts their identity
 * columns at 1. It then resets the id counters held by the caches and DAOs and ends with
 * flushCaches, so no cache keeps ids of deleted rows. deleteRange deletes rows by timestamp and
 * then issues a CHECKPOINT on the injected data source. The methods use their collaborators
 * without null checks, so every store a method touches must be set first.
 */
package unnamed;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class DataPurger {
    private final Logger log = Logger.getLogger(this.getClass());
    private LogItemDao logItemStore;
    private OpenTableSnapshotDao snapshotStore;
    private CustomItemDao customItemStore;

    private QueryCache queryCache;
    private UserCache userCache;
    private HostCache hostCache;
    private CommandDao commandDao;
    private SchemaTable schemaTable;
    private StateCache stateCache;
    private TableCache tableCache;
    private SlowQueryDao slowQueries;
    private ProjectSettings projectSettings;
    private QueryExampleDao queryExamples;
    private ChartDataProvider chartDataProvider;
    private DataSource dataSource;

    @Injectable
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Injectable
    public void setChartDataProvider(ChartDataProvider chartDataProvider) {
        this.chartDataProvider = chartDataProvider;
    }

    @Injectable
    public void setQueryExamples(QueryExampleDao queryExamples) {
        this.queryExamples = queryExamples;
    }

    @Injectable
    public void setProjectSettings(ProjectSettings projectSettings) {
        this.projectSettings = projectSettings;
    }

    @Injectable
    public void setCommandDao(CommandDao commandDao) {
        this.commandDao = commandDao;
    }

    @Injectable
    public void setSlowQueries(SlowQueryDao slowQueries) {
        this.slowQueries = slowQueries;
    }

    @Injectable
    public void setHostCache(HostCache hostCache) {
        this.hostCache = hostCache;
    }

    @Injectable
    public void setQueryCache(QueryCache queryCache) {
        this.queryCache = queryCache;
    }

    @Injectable
    public void setSchemaTable(SchemaTable schemaTable) {
        this.schemaTable = schemaTable;
    }

    @Injectable
    public void setStateCache(StateCache stateCache) {
        this.stateCache = stateCache;
    }

    @Injectable
    public void setTableCache(TableCache tableCache) {
        this.tableCache = tableCache;
    }

    @Injectable
    public void setUserCache(UserCache userCache) {
        this.userCache = userCache;
    }

    @Injectable
    public void setLogItemStore(LogItemDao logItemStore) {
        this.logItemStore = logItemStore;
    }

    @Injectable
    public void setSnapshotStore(OpenTableSnapshotDao snapshotStore) {
        this.snapshotStore = snapshotStore;
    }

    @Injectable
    public void setCustomItemStore(CustomItemDao customItemStore) {
        this.customItemStore = customItemStore;
    }

    /**
     * Order matters: tables are emptied first, then the in-memory id counters are reset, and
     * caches are flushed last. Each statement uses the data source of the DAO that owns the table.
     */
    final void deleteAllData() {
        log.debug("Deleting all data...");

        QueryRunner runner = null;

        new QueryRunner(customItemStore.dataSource).update("TRUNCATE TABLE custom_item_value");

        runner = new QueryRunner(logItemStore.dataSource);
        runner.update("TRUNCATE TABLE log_item");
        // Restarting the identity column at 1 makes the next inserted log_item start from id 1
        // again, in step with the counters reset below.
        runner.update("ALTER TABLE log_item ALTER COLUMN log_item_id RESTART WITH 1");

        runner = new QueryRunner(snapshotStore.dataSource);
        runner.update("TRUNCATE TABLE open_table_snapshot");
        runner.update("ALTER TABLE open_table_snapshot ALTER COLUMN id RESTART WITH 1");

        QueryRunner queryRunner = new QueryRunner(slowQueries.dataSource);
        queryRunner.update("TRUNCATE TABLE slow_query");
        queryRunner.update("ALTER TABLE slow_query ALTER COLUMN slow_query_id RESTART WITH 1");

        // These reset calls come after the truncates so that fresh ids are not handed out while
        // old rows still exist.
        commandDao.resetIds();
        customItemStore.deleteAll();
        hostCache.resetHostIds();
        queryCache.resetIds();

        queryExamples.template.update("TRUNCATE TABLE query_example");
        queryExamples.template.update("ALTER TABLE query_example ALTER COLUMN query_example_id RESTART WITH 1");
        // slowest_query_example is emptied, but unlike the other tables its identity column is not
        // restarted.
        queryExamples.template.update("TRUNCATE TABLE slowest_query_example");

        schemaTable.resetIds();
        stateCache.resetIds();
        tableCache.resetIds();

        userCache.truncate();

        flushCaches();
    }

    /**
     * BETWEEN includes both ends, so rows stamped exactly at the range's start or end are deleted
     * too. slow_query is filtered on start_time, while the other tables are filtered on created.
     * Caches are not flushed here.
     */
    public final void deleteRange(TimeRange range) {
        log.debug("Deleting range " + range + "...");

        QueryRunner queryRunner = null;

        queryRunner = new QueryRunner(customItemStore.dataSource);
        queryRunner.update("DELETE FROM custom_item_value WHERE created BETWEEN ? AND ?",
                            new Object[] { range.getStart(), range.getEnd() });

        queryRunner = new QueryRunner(logItemStore.dataSource);
        queryRunner.update("DELETE FROM log_item WHERE created BETWEEN ? AND ?",
                            new Object[] { range.getStart(), range.getEnd() });

        queryRunner = new QueryRunner(snapshotStore.dataSource);
        queryRunner.update("DELETE FROM open_table_snapshot WHERE created BETWEEN ? AND ?",
                            new Object[] { range.getStart(), range.getEnd() });

        queryRunner = new QueryRunner(slowQueries.dataSource);
        queryRunner.update("DELETE FROM slow_query WHERE start_time BETWEEN ? AND ?",
                            new Object[] { range.getStart(), range.getEnd() });

        String sql = "SELECT query_example_id FROM query_example WHERE execution_date BETWEEN ? AND ?";
        // query_example rows are not deleted directly; each query_example_id executed within the
        // range is passed to an OrphanExampleCleaner built on queryExamples.
        queryExamples.template.query(sql, new Object[] { range.getStart(), range.getEnd() }, new OrphanExampleCleaner(queryExamples));

        new QueryRunner(dataSource).update("CHECKPOINT");
    }

    private void checkpoint() {
        new QueryRunner(dataSource).update("CHECKPOINT");
    }

    /**
     * Clears only in-memory state, namely the DAO and cache caches, the project settings cache and
     * the chart provider's entries; the database is not touched.
     */
    public final void flushCaches() {
        log.debug("Flushing caches...");

        customItemStore.clearCaches();
        commandDao.clearCaches();
        customItemStore.clearCaches();
        hostCache.clearCaches();
        queryCache.clearCaches();
        schemaTable.clearCaches();
        stateCache.clearCaches();
        tableCache.clearCaches();
        userCache.clearCaches();
        projectSettings.clearCache();
        chartDataProvider.entries.clear();
    }

}
