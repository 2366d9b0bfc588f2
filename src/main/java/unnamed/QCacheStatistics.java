/*
 * Preset whose findItems ignores the range and returns SeriesName.of("QCache hit rate"), and whose
 * getUrl returns "QCache".
 */
package unnamed;

import java.util.List;

public class QCacheStatistics extends Preset {
    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of("QCache hit rate");
    }

    private static String name = "QCache";

    @Override
    public final String getUrl() {
        return name;
    }
}
