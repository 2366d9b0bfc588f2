/*
 * Preset whose items are always the two fixed series "Slaves connected" and "Slaves reading",
 * whatever the range; its URL is "Master".
 */
package unnamed;

import java.util.List;

public class MasterNode extends Preset {

    private static String label = "Master";

    @Override
    public final List findItems(TimeRange range) {
        return SeriesName.of("Slaves connected", "Slaves reading");
    }

    @Override
    public final String getUrl() {
        return "Master";
    }
}
