/*
 * Averages how many threads of one client host log_item shows per snapshot interval and passes the
 * buckets to the sink via runQuery.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * Loads per-interval thread counts for one client host, like StateCountQuery does for a state.
 */
public final class HostCountQuery extends AbstractQueryTask
{
    private ProjectSettings config;
    private HostId host;

    public HostCountQuery( DataSource source, HostId host, ProjectSettings config )
    {
        super( source );
        this.host = host;
        this.config = config;
    } //HostCountQuery

    @Override
    public final void load( TimeRange timeRange, StatsSink sink )
    {
        long interval = config.getSnapshotIntervalMillis();
        // Samples per bucket: 60000 / 5000 gives 12, so 24 rows average 2.0 threads.
        double multiplier = (int)( interval / config.getSampleIntervalMillis() );
        // Parameters follow the placeholders in order; FLOOR moves each time to its bucket start,
        // 125000 to 120000.
        runQuery( "SELECT FROM_MILLIS(FLOOR(TO_MILLIS(created) / ?) * ?) AS created" +
                ", CAST(COUNT(*) AS DOUBLE) / ? AS value" +
                " FROM log_item" +
                " WHERE created BETWEEN ? AND ?" +
                " AND host_id = ?" +
                " GROUP BY created" +
                " ORDER BY 1",
                new Object[]{ interval, interval, multiplier, timeRange.getStart(), timeRange.getEnd(), host.key }, sink );
    }

    @Override
    public final long getStepMillis()
    { return config.getSnapshotIntervalMillis(); }
}
