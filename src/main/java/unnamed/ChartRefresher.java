package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ChartRefresher {

    private Logger log;
    private ChartController controller;
    private StatusModel projectState;
    ReportQueries queries;
    DataPurger purger;

    @Injectable
    public void setPurger(final DataPurger purger) {
        this.purger = purger;
    }

    @Injectable
    public void setQueries(final ReportQueries queries) {
        this.queries = queries;
    }

    @Injectable
    public void setProjectState(final StatusModel projectState) {
        this.projectState  = projectState;
    }

    @Injectable
    public void setController(final ChartController controller) {
        this.controller = controller;
    }

    public ChartRefresher() {
        Logger.getLogger(getClass());
    }

    @InitMethod
    public void register() {
        // Registers the annotated handlers on the event bus once injection is complete.
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = DeleteSelectionEvent.class)
    public void onDeleteSelection(final DeleteSelectionEvent event) {
        deleteWindow();
    }

    /** Deletes the data of the current window, reloads the data range, redraws the chart and marks the project dirty. */
    private void deleteWindow() {
        final TimeRange searchRange;
        // The rows of the visible window are deleted, and the range of what is left becomes the data
        // range before the chart is redrawn.
        searchRange = controller.getAxisModel().getWindowRange();
        final TimeRange reloadedRange;
        reloadedRange = (TimeRange) SwingTasks.postJob(new DeleteWindowJob(this, searchRange));
        controller.getAxisModel().setDataRange(reloadedRange);
        controller.showAll();
        controller.reloadSeries();
        // The change to the data makes the project count as unsaved.
        projectState.setDirty(true);
    }
}
