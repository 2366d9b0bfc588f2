/*
 * Preset naming the slave SQL and IO thread load series, the same two for any range.
 */
package unnamed;

import java.util.List;

public class SlaveLoadSource extends Preset {

  @Override
  public final List findItems(final TimeRange range) {
    return SeriesName.of("Slave SQL thread load", "Slave IO thread load");
  }

  @Override
  public final String getUrl() {
    return slaveName;
  }

  private static String slaveName = "Slave";
}
