package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ChartRefresher {

    private Logger log;
    private ChartController chartPanel;
    private StatusModel projectState;
    ReportQueries projectView;
    DataPurger actionFactory;

    @Injectable
    public void setActionFactory(final DataPurger actionFactory) {
        this.actionFactory = actionFactory;
    }

    @Injectable
    public void setProjectView(final ReportQueries projectView) {
        this.projectView = projectView;
    }

    @Injectable
    public void setProjectState(final StatusModel projectState) {
        this.projectState  = projectState;
    }

    @Injectable
    public void setChartPanel(final ChartController chartPanel) {
        this.chartPanel = chartPanel;
    }

    public ChartRefresher() {
        super();
        Logger.getLogger(getClass());
    }

    @InitMethod
    public void register() {
        // Registers the annotated handlers on the event bus once injection is complete.
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = DeleteSelectionTask.class)
    public void refreshOnEvent(final DeleteSelectionTask selectionEraser) {
        refreshRange();
    }

    /** Deletes the data of the current window, reloads the data range, redraws the chart and marks the project dirty. */
    private void refreshRange() {
        final TimeRange searchRange;
        // The rows of the visible window are deleted, and the range of what is left becomes the data
        // range before the chart is redrawn.
        searchRange = chartPanel.getAxisModel().getWindowRange();
        final TimeRange reloadedRange;
        reloadedRange = (TimeRange) SwingTasks.postJob(new DeleteWindowJob(this, searchRange));
        chartPanel.getAxisModel().setDataRange(reloadedRange);
        chartPanel.showAll();
        chartPanel.reloadSeries();
        // The change to the data makes the project count as unsaved.
        projectState.setDirty(true);
    }
}
