/*
 * Preset that returns the single Innodb cache hit rate series, whatever time range is selected,
 * and uses InnodbCache as its URL.
 */
package unnamed;

import java.util.List;

/**
 * Displays the innodb cache hit rate.
 */
public class InnodbCacheStats extends Preset {
    private static String CACHE_NAME = "InnodbCache";

    @Override
    public final List findItems(TimeRange sel) {
        return SeriesName.of("Innodb cache hit rate");
    }

    @Override
    public final String getUrl() {
        return CACHE_NAME;
    }
}
