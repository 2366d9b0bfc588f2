package unnamed;

import java.util.Date;

import org.jfree.data.general.SeriesException;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;

/**
 * <p>
 * Stats sink that adds received values to a TimeSeries. It must be the end of a sink chain.
 * <p>
 */
public final class TimeSeriesConsumer implements StatsSink
    {
    /** The target series. */
    public final TimeSeries series;

    /**
     * Creates a new TimeSeriesConsumer object.
     * 
     * @param series
     *            the target series
     */
    public TimeSeriesConsumer(final TimeSeries series)
        {
        this.series = series;
        }

    @Override
    public final void addValue(final Date date, final double value)
        {
        // Values are keyed to the millisecond, so two values at the same instant collide.
        FixedMillisecond s = new FixedMillisecond(date);
        try
            {
            // The false argument adds the value without notifying series listeners.
            series.add(s, value, false);
            }
        catch (SeriesException ex)
            {
            // a value already exists for this time: replace it
            series.addOrUpdate(s, value);
            }
        }

    /**
     * @return Returns the series.
     */
    public final TimeSeries getSeries()
        {
        return series;
        }

    @Override
    public final void reset()
        {
        }

    @Override
    public final void merge(StatsSink s)
        {
        // This always throws, because this sink must be the end of the chain and cannot merge
        // others.
        throw new IllegalArgumentException("AggregatorTSOS must be the end of the chain");
        }
    }
