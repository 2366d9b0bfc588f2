/*
 * Runs usage reports over the log_item, open_table_snapshot, slow_query and custom_item_value
 * tables through QueryRunner on the injected DataSource. Most report methods align the requested
 * range to the sample or snapshot interval from timeSource and bind start, end and limit in that
 * order. Each report then hands rows to a mapper built with this object, which gives the mapper
 * access to the lookup caches. The hit reports also pass a bucket count and interval to their
 * mappers. The setters must have supplied dataSource, timeSource and the caches before any query
 * runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class ReportQueries
{
    private static int defaultTimeout;
    private Logger logger;
    public DataSource dataSource;
    HostCache hostLookup;
    TableCache tableLookup;
    SchemaTable schemaLookup;
    QueryCache queryLookup;
    StateCache stateLookup;
    public ProjectSettings timeSource;
    QueryExampleDao exampleLookup;
    UserCache userLookup;
    
    static {
        ReportQueries.defaultTimeout = 5000;
    }
    
    public ReportQueries() {
        Logger.getLogger(this.getClass());
    }
    
    @Injectable
    public void setUserLookup(final UserCache userLookup) {
        this.userLookup = userLookup;
    }
    
    @Injectable
    public void setExampleLookup(final QueryExampleDao exampleLookup) {
        this.exampleLookup = exampleLookup;
    }
    
    @Injectable
    public void setTimeSource(final ProjectSettings timeSource) {
        this.timeSource = timeSource;
    }
    
    @Injectable
    public void setQueryLookup(final QueryCache queryLookup) {
        this.queryLookup = queryLookup;
    }
    
    @Injectable
    public void setHostLookup(final HostCache hostLookup) {
        this.hostLookup = hostLookup;
    }
    
    @Injectable
    public void setSchemaLookup(final SchemaTable schemaLookup) {
        this.schemaLookup = schemaLookup;
    }
    
    @Injectable
    public void setTableLookup(final TableCache tableLookup) {
        this.tableLookup = tableLookup;
    }
    
    @Injectable
    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    @Injectable
    public void setStateLookup(final StateCache stateLookup) {
        this.stateLookup = stateLookup;
    }
    
    public final List topUsers(final TimeRange timeRange, final int limit) {
        // Aligns the range to the sample interval with both flags true; the same aligned range
        // feeds the SQL bounds and the bucket count.
        final TimeRange align = timeRange.align(this.timeSource.getSampleIntervalMillis(), true, true);
        // Counts only log rows whose command is named 'Query', giving one row per user, busiest
        // first, capped at limit.
        final String sql = "SELECT user_id, COUNT(*) AS hits FROM log_item li JOIN command c ON (li.command_id = c.command_id) WHERE c.name = 'Query' AND li.created BETWEEN ? AND ? GROUP BY li.user_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        final double countBuckets = this.countBuckets(align);
        final long sampleInterval = this.timeSource.getSampleIntervalMillis();
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new UserHitMapper(this, countBuckets, sampleInterval));
    }
    
    public final List topHosts(final TimeRange timeRange, final int limit) {
        final TimeRange align = timeRange.align(this.timeSource.getSampleIntervalMillis(), true, true);
        // Same count as topUsers, grouped per host instead of per user.
        final String sql = "SELECT host_id, COUNT(*) AS hits FROM log_item li JOIN command c ON (li.command_id = c.command_id) WHERE c.name = 'Query' AND li.created BETWEEN ? AND ? GROUP BY li.host_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        final double countBuckets = this.countBuckets(align);
        final long sampleInterval = this.timeSource.getSampleIntervalMillis();
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new HostHitMapper(this, countBuckets, sampleInterval));
    }
    
    public final List topTables(final TimeRange timeRange, final int limit) {
        // Table reports align to the snapshot interval, not the sample interval, because they read
        // open_table_snapshot.
        final TimeRange align = timeRange.align(this.timeSource.getSnapshotIntervalMillis(), true, true);
        // Sums the open_count column over snapshots instead of counting rows, so one snapshot row
        // can add many hits.
        final String sql = "SELECT ots.table_id, SUM(ots.open_count) AS hits FROM open_table_snapshot ots WHERE ots.created BETWEEN ? AND ? GROUP BY ots.table_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        final double countTableBuckets = this.countTableBuckets(align);
        // TableHitMapper gets only the bucket count, not an interval.
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new TableHitMapper(this, countTableBuckets));
    }
    
    public final List topSchemas(final TimeRange timeRange, final int limit) {
        final TimeRange align = timeRange.align(this.timeSource.getSnapshotIntervalMillis(), true, true);
        // Joins snapshots to table_ so that open counts roll up per schema.
        final String sql = "SELECT t.schema_id, SUM(ots.open_count) AS hits FROM open_table_snapshot ots JOIN table_ t ON (ots.table_id = t.table_id) WHERE ots.created BETWEEN ? AND ? GROUP BY t.schema_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        final double countTableBuckets = this.countTableBuckets(align);
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new SchemaHitMapper(this, countTableBuckets));
    }
    
    final int countBuckets(final TimeRange timeRange) {
        final long sampleIntervalMillis = this.timeSource.getSampleIntervalMillis();
        // Counts the interval buckets in the range after realigning it with both flags false. For
        // example, a duration of 3,600,000 ms with a 300,000 ms interval gives 1 + 12 = 13
        // buckets.
        return (int)(1L + timeRange.align(sampleIntervalMillis, false, false).getDurationMillis() / sampleIntervalMillis);
    }
    
    final int countTableBuckets(final TimeRange timeRange) {
        final long snapshotIntervalMillis = this.timeSource.getSnapshotIntervalMillis();
        // Same arithmetic as countBuckets, using the snapshot interval.
        return (int)(1L + timeRange.align(snapshotIntervalMillis, false, false).getDurationMillis() / snapshotIntervalMillis);
    }
    
    /**
     * includedStates holds states to include and excludedStates holds states to exclude; a null or
     * empty list skips that filter. Each entry is mapped through stateLookup to its stored state
     * value.
     */
    public final List queryUsageByState(final TimeRange timeRange, final int limit, final List includedStates, final List excludedStates) {
        // The empty-string entry from queryLookup supplies a query id that the SQL below filters
        // out.
        final TimeRange align = timeRange.align(this.timeSource.getSampleIntervalMillis(), true, true);
        final TrackedString emptyQuery = (TrackedString) this.queryLookup.getOrLoad("");
        final QueryId emptyQueryId = emptyQuery.getQueryId();
        StateEntry lockStatus = null;
        final int id = emptyQueryId.value;
        // Every fragment ends in a space so that the next one appended stays separate.
        String sql = "SELECT li.schema_id, li.user_id, li.query_id, COUNT(*) AS hits FROM log_item li WHERE li.created BETWEEN ? AND ? AND query_id <> ? ";
        List<Object> params = new ArrayList<Object>();
        params.add(align.getStart());
        params.add(align.getEnd());
        // params must follow the placeholder order: start, end, excluded query id, IN values, NOT
        // IN values, limit.
        params.add(id);
        // With two included and one excluded state, the SQL gains "AND li.state_id IN (?,?) AND
        // li.state_id NOT IN (?) " and seven values get bound in all.
        if (includedStates != null && !includedStates.isEmpty()) {
            sql += "AND li.state_id IN (";
            for (int i = 0; i < includedStates.size(); ++i) {
                if (i > 0) {
                    sql += ",";
                }
                sql += "?";
                // Each entry goes through stateLookup.getOrLoad, and its state value is bound
                // rather than the entry itself.
                lockStatus = (StateEntry) this.stateLookup.getOrLoad(includedStates.get(i));
                params.add(lockStatus.getState().value);
            }
            sql += ") ";
        }
        if (excludedStates != null && !excludedStates.isEmpty()) {
            sql += "AND li.state_id NOT IN (";
            for (int j = 0; j < excludedStates.size(); ++j) {
                if (j > 0) {
                    sql += ",";
                }
                sql += "?";
                lockStatus = (StateEntry) this.stateLookup.getOrLoad(excludedStates.get(j));
                params.add(lockStatus.getState().value);
            }
            sql += ") ";
        }
        final String groupedSql = sql + "GROUP BY li.schema_id, li.user_id, li.query_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        params.add(limit);
        final double countBuckets = this.countBuckets(align);
        final long sampleInterval = this.timeSource.getSampleIntervalMillis();
        // UserQueryStatMapper takes the interval before the bucket count, the reverse of the hit
        // mappers' argument order.
        return new QueryRunner(this.dataSource).queryMapped(groupedSql, params.toArray(new Object[params.size()]), new UserQueryStatMapper(this, sampleInterval, countBuckets));
    }
    
    public final List slowQueries(final TimeRange timeRange, final int limit) {
        final TimeRange align = timeRange.align(this.timeSource.getSampleIntervalMillis(), true, true);
        // Pairs each slow query with the log row from the same thread whose created time equals
        // the query start, slowest first; no bucket count is needed.
        final String sql = "SELECT * FROM slow_query sq JOIN log_item li ON (sq.thread_id = li.thread_id AND sq.start_time = li.created) WHERE sq.start_time BETWEEN ? AND ? ORDER BY millis DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new QueryStatMapper(this));
    }
    
    public final List topStates(final TimeRange timeRange, final int limit) {
        final TimeRange align = timeRange.align(this.timeSource.getSampleIntervalMillis(), true, true);
        // Same count as topUsers, grouped per state.
        final String sql = "SELECT state_id, COUNT(*) AS hits FROM log_item li JOIN command c ON (li.command_id = c.command_id) WHERE c.name = 'Query' AND li.created BETWEEN ? AND ? GROUP BY li.state_id HAVING hits > 0 ORDER BY hits DESC LIMIT ?";
        final Object[] params = { align.getStart(), align.getEnd(), limit };
        final double countBuckets = this.countBuckets(align);
        final long sampleInterval = this.timeSource.getSampleIntervalMillis();
        return new QueryRunner(this.dataSource).queryMapped(sql, params, new StateHitMapper(this, countBuckets, sampleInterval));
    }
    
    public final TimeRange dateRange() {
        // The range runs from the earliest first timestamp to the latest last timestamp across
        // both tables; a table that yields null is left out.
        final Date customStart = this.queryTimestamp("SELECT MIN(created) FROM custom_item_value");
        final Date logStart = this.queryTimestamp("SELECT MIN(created) FROM log_item");
        final ArrayList<Date> starts = new ArrayList<Date>();
        if (customStart != null) {
            starts.add(customStart);
        }
        if (logStart != null) {
            starts.add(logStart);
        }
        // When both minimum queries give null, the empty range is returned and the maximum queries
        // are skipped.
        if (starts.isEmpty()) {
            return TimeRange.EMPTY;
        }
        Collections.sort(starts);
        final Date start = starts.get(0);
        final Date customEnd = this.queryTimestamp("SELECT MAX(created) FROM custom_item_value");
        final Date logEnd = this.queryTimestamp("SELECT MAX(created) FROM log_item");
        final ArrayList<Date> ends = new ArrayList<Date>();
        if (customEnd != null) {
            ends.add(customEnd);
        }
        if (logEnd != null) {
            ends.add(logEnd);
        }
        Collections.sort(ends);
        // After the ascending sort, the last element is the latest end.
        final Date end = ends.get(ends.size() - 1);
        return new TimeRange(start, end);
    }
    
    final Date queryTimestamp(final String sql) {
        // The single value returned is cast to Date, so a column of another type fails with
        // ClassCastException.
        return (Date)new QueryRunner(this.dataSource).queryForObject(sql);
    }
}
