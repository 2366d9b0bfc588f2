package unnamed;

import java.util.ArrayList;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Time series collection whose change events can be switched off while its series are edited in
 * bulk.
 */
public final class MonitorDataset extends TimeSeriesCollection {

  public boolean notifying = true;

  public final void suspendNotifications() {
    notifying = false;
  }

  /*
   * Control automatic notification of the renderer whenever changes are
   * made to the dataset series.
   */
  private boolean isNotifying() {
    return notifying;
  }

  private void fireChangeNow() {
    super.fireDatasetChanged();
  }

  @Override
  protected final void fireDatasetChanged() {
    // While notifying is false, change events are dropped, not queued.
    if (notifying) {
      super.fireDatasetChanged();
    }
  }

  /**
   * Replace the series at the given index.
   */
  public final void replaceSeries(TimeSeries s, int index) {
    // make an array of all of our time series
    ArrayList<TimeSeries> list = new ArrayList<TimeSeries>();
    // Every series is removed and re-added in its old order, and each step fires an event unless
    // suspended. With an index outside 0 to count-1, s is never added.
    for (int i = 0; i < this.getSeriesCount(); i++) {
      TimeSeries ts = this.getSeries(i);
      list.add(ts);
    }
    // remove all current time series from the dataset
    this.removeAllSeries();
    // add our new time series to the dataset
    for (int i = 0; i < list.size(); i++) {
      if (i == index) {
        this.addSeries(s);
      } else {
        this.addSeries(list.get(i));
      }
    }
  }
}
