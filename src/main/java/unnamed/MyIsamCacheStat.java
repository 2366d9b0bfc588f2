package unnamed;

import java.util.List;

/**
 * Preset for the MyISAM key cache hit-rate series.
 */
public class MyIsamCacheStat extends Preset {
    /**
     * A single series; the range argument is not used.
     */
    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of(MySqlStatusVariables.myIsamCacheHitRate);
    }

    @Override
    public final String getUrl() {
        return "MyISAMCache";
    }
}
