/*
 * Preset reporting under the fixed name "Net" that offers the same two series, bytes sent and
 * bytes received, for any requested time range.
 */
package unnamed;

import java.util.List;

/**
 * Item provider for OS network activity.
 */
public class NetStatsProvider extends Preset
    {
    private static String NAME = "Net";

    @Override
    public final String getUrl()
        {
        return NAME;
        }

    @Override
    public final List findItems(TimeRange tr)
        {
        return SeriesName.of("Bytes_sent", "Bytes_received");
        }
    }
