/*
 * A pie-chart panel whose table model is filled with top-user rows by a background job. The
 * needsLoad flag links the event handler and setVisible. While the panel is shown, each
 * VisibilityEvent reloads it at once; while hidden, events only set the flag, so the panel reloads
 * once on its next show. initComponents must run before any event or show, because loading writes
 * into the table model it creates.
 */
package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

public class TopUsersPanel extends AbstractPieChartPanel {

    TimeRangeModel timeRangeModel;
    ReportQueries reportQueries;
    private TopUsersTableModel table;
    private static final int MAX_USERS = 200;
    /**
     * Starts true, so the first show loads data.
     */
    private boolean needsLoad = true;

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
        return "dlg.TopUsersPanel.info";
    }

    @InitMethod
    public void initComponents() {
        this.table = new TopUsersTableModel();
        initialize(Messages.getString("dlg.TopUsersPanel.title"), table);
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    // reloads right away when shown, otherwise on the next display
    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onUpdate(VisibilityEvent event) {
        if (isVisible()) {
            loadTopUsers();
        } else {
            needsLoad = true;
        }
    }
        
    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        if (value && needsLoad) {
            loadTopUsers();
        }
    }

    private void loadTopUsers() {
        // The flag is cleared before the job runs, so an event arriving later while hidden sets it
        // again. The value returned by postJobWithProgress is taken as the new row list.
        needsLoad = false;
        List data = (List) SwingTasks.postJobWithProgress(new TopUsersJob(this));
        table.setRows(data);
    }

}
