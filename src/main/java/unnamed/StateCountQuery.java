/*
 * Loads one state's log_item rows in the time range and groups them into snapshot-interval buckets
 * by flooring each created time to a multiple of the interval. Each bucket's count, divided by the
 * number of samples per snapshot, goes to the sink.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * Loads per-interval item counts for one state.
 */
public final class StateCountQuery extends AbstractQueryTask
{
    private ProjectSettings config;
    private StateId state;

    public StateCountQuery( DataSource source, StateId state, ProjectSettings config )
    {
        super( source );
        this.state = state;
        this.config = config;
    } //StateCountQuery

    @Override
    public final void load( TimeRange timeRange, StatsSink sink )
    {
        long interval = config.getSnapshotIntervalMillis();
        // The int cast drops any fraction: 60000 / 10000 gives 6.0 and 25000 / 10000 gives 2.0; a
        // zero sample interval throws ArithmeticException.
        double multiplier = (int)( interval / config.getSampleIntervalMillis() );
        runQuery( "SELECT FROM_MILLIS(FLOOR(TO_MILLIS(created) / ?) * ?) AS created" +
                ", CAST(COUNT(*) AS DOUBLE) / ? AS value" +
                " FROM log_item" +
                " WHERE created BETWEEN ? AND ?" +
                " AND state_id = ?" +
                " GROUP BY created" +
                " ORDER BY 1",
                new Object[]{ interval, interval, multiplier, timeRange.getStart(), timeRange.getEnd(), state.value }, sink );
    }

    /**
     * Returns the snapshot interval length in milliseconds.
     */
    @Override
    public final long getStepMillis()
    { return config.getSnapshotIntervalMillis(); }
}
