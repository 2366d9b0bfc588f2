/*
 * Preset named "Cost" that selects four fixed profiling cost series. The time range passed to
 * findItems is ignored.
 */
package unnamed;

import java.util.List;

public class PollingCostStats extends Preset {
    private static String COST_NAME = "Cost";

    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of("Prof cost total (threads)", "Prof cost opentab (threads)", "Prof cost proclist (threads)", "Prof cost status (threads)");
    }


    @Override
    public final String getUrl() {
        return COST_NAME;
    }
}
