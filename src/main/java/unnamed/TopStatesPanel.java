/*
 * Shows top states in a StateTableModel, loading them through TopStatesJob with a progress
 * display. A visibility event refreshes at once when the panel is visible; otherwise it marks the
 * data stale so the next setVisible(true) refreshes. Dependencies must be injected before init,
 * which builds the table and then subscribes.
 */
package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Panel listing the top states for the selected time window.
 */
public class TopStatesPanel extends AbstractPieChartPanel {

  @Injectable
  public void setReportQueries(ReportQueries reportQueries) {
    this.reportQueries = reportQueries;
  }

  @Injectable
  public void setTimeRangeModel(TimeRangeModel timeRangeModel) {
    this.timeRangeModel = timeRangeModel;
  }

  @Override
  protected final String getTitleKey() {
    return "dlg.TopStatesPanel.info";
  }

  @InitMethod
  public void init() {
    stateTable = new StateTableModel();
    initialize(Messages.getString("dlg.topstates.title"), stateTable);
    EventSubscriberRegistrar.subscribeAnnotated(this);
  }

  @EventSubscriber(eventClass = VisibilityEvent.class)
  public void onStateChanged(final VisibilityEvent n) {
    if (this.isVisible()) {
      refreshData();
    } else {
      // Deferred until shown, so a hidden panel runs no query.
      refreshNeeded = true;
    }
  }

  @Override
  public void setVisible(final boolean visible) {
    super.setVisible(visible);
    // refreshNeeded starts true, so the first showing always loads data.
    if (visible) {
      if (refreshNeeded) {
        refreshData();
      }
    }
  }

  private void refreshData() {
    refreshNeeded = false;
    stateTable.setRows(
        (List) SwingTasks.postJobWithProgress(new TopStatesJob(this)));
  }

  private StateTableModel stateTable;
  private boolean refreshNeeded = true;
  ReportQueries reportQueries;
  private static final int SAMPLE_COUNT = 200;
  TimeRangeModel timeRangeModel;
}
