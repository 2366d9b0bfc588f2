/*
 * Fills a pie-chart panel with the top schemas of the current window and loads data only when it
 * can be seen. While the panel is visible, a VisibilityEvent reloads at once. While it is hidden,
 * the event only sets needsRefresh, and the next setVisible(true) does the reload. buildUi must
 * run before any load, because it creates schemaTable and subscribes the panel to events.
 */
package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Shows the top schemas in a window
 */
public class TopSchemasPanel extends AbstractPieChartPanel {
    private static final int LIMIT = 200;
    ReportQueries reportQueries;
    TimeRangeModel timeRangeModel;
    private TopSchemasTableModel schemaTable;
    private boolean needsRefresh = true;

    @Injectable
    public void setReportQueries(ReportQueries source) {
        this.reportQueries = source;
    }

    @Injectable
    public void setTimeRangeModel(TimeRangeModel conn) {
        this.timeRangeModel = conn;
    }

    @Override
    protected final String getTitleKey() {
        return "dlg.TopSchemasPanel.info";
    }

    @InitMethod
    public void buildUi() {
        schemaTable = new TopSchemasTableModel();
        initialize(Messages.getString("dlg.topschemas.title"), schemaTable);
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onRefresh(VisibilityEvent refresh) {
        if (isVisible()) {
            loadSchemas();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void setVisible(boolean show) {
        super.setVisible(show);
        // Reloads only when the panel is shown and a refresh was missed. needsRefresh starts true,
        // so the first show always loads.
        if (show && needsRefresh) {
            loadSchemas();
        }
    }

    private void loadSchemas() {
        needsRefresh = false;
        List data = (List) SwingTasks.postJobWithProgress(new TopSchemasJob(this));
        schemaTable.setRows(data);
    }

}
