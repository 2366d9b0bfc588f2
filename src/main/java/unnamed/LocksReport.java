/*
 * Preset report named Locks whose items are always the same two thread series, whatever time range
 * is given.
 */
package unnamed;

import java.util.List;

public class LocksReport extends Preset {
    private static String title = "Locks";

    @Override
    public List findItems(final TimeRange range) {
        return SeriesName.of("Threads_running", "Threads locked");
    }

    @Override
    public String getUrl() {
        return "Locks";
    }
}
