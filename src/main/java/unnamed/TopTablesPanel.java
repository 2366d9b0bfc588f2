/*
 * Pie chart panel whose table rows come from a TopTablesJob posted through SwingTasks with
 * progress. buildUi creates the table model and must run before any load, because loadData writes
 * into it. A visibility event reloads at once while the panel is shown and otherwise marks the
 * data stale; setVisible(true) reloads only stale data.
 */
package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

public class TopTablesPanel extends AbstractPieChartPanel {
    private static final int DEFAULT_LIMIT = 200;
    TimeRangeModel timeRangeModel;
    private TopTablesTableModel table;
    /**
     * Starts true so the first show loads data.
     */
    private boolean needsRefresh = true;
    ReportQueries reportQueries;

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
        return "dlg.TopTablesPanel.info";
    }

    @InitMethod
    public void buildUi() {
        table = new TopTablesTableModel();
        initialize(Messages.getString("dlg.toptables.title"),
                table);

        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onVisibilityChanged(VisibilityEvent ve) {
        if (isVisible()) {
            // Reload right away while shown.
            loadData();
        } else {
            // Reload on the next show.
            needsRefresh = true;
        }
    }

    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);

        if (vis && needsRefresh) {
            // Reload if the data is stale.
            loadData();
        }
    }

    private void loadData() {
        // It is cleared before the job runs, so a job that throws still leaves the flag false
        // until the panel is next hidden.
        needsRefresh = false;

        List  rows = (List) SwingTasks.postJobWithProgress(new TopTablesJob(this));

        table.setRows(rows);
    }
}
