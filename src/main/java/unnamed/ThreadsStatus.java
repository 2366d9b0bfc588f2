package unnamed;

import java.util.List;

/**
 * Preset for the connected and running threads; the chart's default preset.
 */
public class ThreadsStatus extends Preset {
    /**
     * Must match the "Threads" entry in TimeBrowserPanel's list, which looks presets up by this
     * URL.
     */
    private static String THREADS_NAME = "Threads";

    /**
     * Two series in this fixed order. The range argument is not used.
     */
    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of(MySqlStatusVariables.threadsConnected, MySqlStatusVariables.threadsRunning);
    }

    @Override
    public final String getUrl() {
        return THREADS_NAME;
    }
}
