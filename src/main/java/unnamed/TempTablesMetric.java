package unnamed;

import java.util.List;

/**
 * Preset for the share of temporary tables created on disk.
 */
public class TempTablesMetric extends Preset {
    @Override
    public final List findItems(TimeRange range) {
        // One fixed series; the range argument is not used.
        return SeriesName.of(MySqlStatusVariables.tempTablesDiskPercentage);
    }

    @Override
    public final String getUrl() {
        return "TempTables";
    }
}
