/*
 * Builds chart series names for a time range: a QueryJob runs through
 * SwingTasks.postJobWithProgress, its result is read as a list of HostHit samples, and each sample
 * becomes a SeriesName of "IP " plus its host label, in result order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Supplies series names for IP charts.
 */
public class IpProvider extends Preset
{
    private static final int LIMIT = 5;
    private static String LABEL = "Ips";

    ChartDataProvider source;

    @Injectable
    public void setSource( ChartDataProvider source )
    {
        this.source = source;
    } //setSource

    @Override
    public final List findItems( TimeRange range )
    {
        QueryJob job = new QueryJob( this, range );
        List samples = (List)SwingTasks.postJobWithProgress( job );
        List entries = new ArrayList();
        for( Iterator i = samples.iterator(); i.hasNext(); )
        {
            HostHit sample = (HostHit)i.next();
            entries.add( new SeriesName( "IP " + sample.host.label ) );
        } //for
        return entries;
    } //findItems

    /**
     * Returns the fixed LABEL text.
     */
    @Override
    public final String getUrl()
    { return LABEL; }
}
