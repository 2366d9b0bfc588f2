package unnamed;

import org.apache.log4j.Logger;

public class ChartRefresher {

    private Logger log;
    private Owner2 chartPanel;
    private StatusModel projectState;
    CacheStore projectView;
    DataPurger actionFactory;

    @Injected
    public void setActionFactory(final DataPurger actionFactory) {
        this.actionFactory = actionFactory;
    }

    @Injected
    public void setProjectView(final CacheStore projectView) {
        this.projectView = projectView;
    }

    @Injected
    public void setProjectState(final StatusModel projectState) {
        this.projectState  = projectState;
    }

    @Injected
    public void setChartPanel(final Owner2 chartPanel) {
        this.chartPanel = chartPanel;
    }

    public ChartRefresher() {
        super();
        Logger.getLogger(getClass());
    }

    @Init
    public void register() {
        // Registers the annotated handlers on the event bus once injection is complete.
        EventBus.subscribeAnnotated(this);
    }

    public void refreshOnEvent(final DeleteSelectionTask selectionEraser) {
        refreshRange();
    }

    /** Reloads the data range for the current window, redraws the chart and marks the project dirty. */
    private void refreshRange() {
        final SearchQuery searchRange;
        // The visible window range is reloaded, and the result becomes the data range before the
        // chart is redrawn.
        searchRange = chartPanel.getAxisModel().getWindowRange();
        final SearchQuery reloadedRange;
        reloadedRange = (SearchQuery) Queries.postTask(new RequestJob(this, searchRange));
        chartPanel.getAxisModel().setDataRange(reloadedRange);
        chartPanel.showAll();
        chartPanel.reloadSeries();
        // The change to the data makes the project count as unsaved.
        projectState.setDirty(true);
    }
}
