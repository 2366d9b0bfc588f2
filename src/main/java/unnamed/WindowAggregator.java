/*
 * Averages incoming values over fixed windows aligned to the range start, and passes each
 * non-empty window's mean, dated at the window start, to the downstream sink set by merge. merge
 * must run before addValue or reset.
 */
package unnamed;

import java.util.Date;

/**
 * Averages values over an interval and supplies them to a downstream.
 */
public final class WindowAggregator implements StatsSink
{
    private StatsSink downstream;
    private final long intervalMillis;
    private long windowStart = 0;
    private long count = 0;
    private double sum = 0;
    private double max = 0;
    private boolean started;

    public WindowAggregator( TimeRange timeRange, long interval )
    {
        intervalMillis = interval;
        windowStart = timeRange.getStart().getTime();
    } //WindowAggregator

    @Override
    public final void addValue( Date date, double amount )
    {
        // Example: start 0, interval 1000, values 2 at 100 and 4 at 900, then 6 at 2500: the first
        // loop pass sends 3 at 0, the second skips the empty window at 1000, and 6 starts the
        // window at 2000.
        while( date.getTime() >= windowStart + intervalMillis )
        {
            if( count > 0 )
            {
                downstream.addValue( new Date( windowStart ), sum / count );
            } //if
            windowStart += intervalMillis;
            count = 0;
            sum = 0;
            max = 0;
        } //while
        count += 1;
        sum += amount;
        max = Math.max( amount, max );
    } //addValue

    @Override
    public final void reset()
    {
        // Flushes the unfinished window before resetting the downstream.
        if( count > 0 )
        {
            addResult();
            count = 0;
            sum = 0;
            max = 0;
        } //if
        downstream.reset();
    } //reset

    private void addResult()
    {
        downstream.addValue( new Date( windowStart ), sum / count );
    } //addResult

    @Override
    public final void merge( StatsSink sink )
    {
        if( downstream != null )
        {
            downstream.merge( sink );
        } //if
        else
        {
            downstream = sink;
        } //else
    } //merge
}
