package unnamed;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.jfree.data.time.TimeSeries;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Drives the time-series chart: it keeps the data range and visible window on the axis model,
 * loads series through background jobs, and publishes events whenever the title, type, preset or
 * moving average changes.
 */
public class ChartController {

    private final Logger log = Logger.getLogger(getClass());
    private SeriesManager itemsModel;
    int lineChartMovAvg = 5;
    public TimeRangeModel axisModel;
    private ChartType chartType = ChartType.XY_AREA;
    ChartDataProvider chartSource;

    private String chartTitle = " ";
    private String chartInfo = " ";

    private StatusModel status;
    private ProgressState pollStats;

    private String selectedPreset;

    private ThreadsStatus threadsPreset;

    private long lastPurgeTime = 0;

    DataPurger purger;
    private ProjectSettings settings;

    @Injectable
    public void setSettings(ProjectSettings settings) {
        this.settings = settings;
    }

    @Injectable
    public void setPurger(DataPurger aPurger) {
        purger = aPurger;
    }

    @Injectable
    public void setThreadsPreset(ThreadsStatus aChartPreset) {
        threadsPreset = aChartPreset;
    }

    @Injectable
    public void setPollStats(ProgressState pollStatistics) {
        pollStats = pollStatistics;
    }

    @Injectable
    public void setStatusModel(StatusModel statusModel) {
        status = statusModel;
    }

    @Injectable
    public void setAxisModel(TimeRangeModel chartAxisModel) {
        axisModel = chartAxisModel;
    }

    @Injectable
    public void setItemsModel(SeriesManager chosenItemsModel) {
        itemsModel = chosenItemsModel;
    }

    @Injectable
    public void setChartSource(ChartDataProvider chartSource) {
        this.chartSource = chartSource;
    }

    @Observed
    public String getChartTitle() {
        return chartTitle;
    }

    /**
     * Initialize the controller.
     */
    @InitMethod
    public void start() {
        // Runs before subscribing, so the status and data range are set from the current poll
        // state before any events can arrive.
        updateStatus(null);
        EventSubscriberRegistrar.subscribeAnnotated(this);
        // Blocks until the refresh job returns the full time range, which then becomes the axis
        // data range.
        TimeRange max = (TimeRange) SwingTasks.postJobWithProgress(new DataRangeJob(this));
        axisModel.setDataRange(max);
    }

    @EventSubscriber(eventClass = ChartRefreshEvent.class)
    public void onRefresh(ChartRefreshEvent refreshEvent) {
        publishRedrawEvents();
    }

    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onRedraw(VisibilityEvent visibilityEvent) {
        // Locks the series model so that no add, remove or reload can interleave while datasets
        // are swapped by index.
        synchronized (getSelectedItemsModel()) {
            TimeRange newWindow = axisModel.getWindowRange();
            log.debug("Redrawing plot to " + newWindow);
            ArrayList<TimeSeries> newDatasets = (ArrayList) SwingTasks.postJobWithProgress(new ItemDataJob(this, newWindow));
            for (int i = 0; i < newDatasets.size(); i++) {
                // Each dataset goes into the slot at its list index, so the job must return series
                // in the same order as the selected items.
                getSelectedItemsModel().dataset.replaceSeries(newDatasets.get(i), i);
            }
            SeriesManager.notifyChanged();
            publishRedrawEvents();
        }
    }


    /**
     * Publishes a filter event and then a redraw event, always in that order.
     */
    private static void publishRedrawEvents() {
        EventSubscriberRegistrar.publish(new FilterEvent());
        EventSubscriberRegistrar.publish(new ChartRedrawEvent());
    }

    /**
     * Rebuilds the status text from the poll state and grows the data range to cover both the old
     * range and the poll range. The result is capped at the retention span, measured back from its
     * end.
     */
    @EventSubscriber(eventClass = SessionEvent.class)
    public void updateStatus(SessionEvent lifecycleEvent) {

        String statusText = Messages.getString("comp.status." + pollStats.state.name());

        // warnings only apply to events of the last 5 seconds
        long recentSince = System.currentTimeMillis() - 5000L;

        // A poll that ended within the last 5 seconds with progress above 10 adds the slow-polling
        // warning.
        if (pollStats.lastSlowPollTime != null && pollStats.lastSlowPollTime.after(new Date(recentSince))
                && pollStats.progress > 10) {
            statusText += " - " + Messages.getString("general.warnslowpolling");
        }

        if (pollStats.lastRejectTime != null && pollStats.lastRejectTime.after(new Date(recentSince))) {
            statusText += " - " + Messages.getString("general.warnrejection");
        }

        // The change event fires only when the text really differs; the progress check below can
        // fire a second one.
        if (!statusText.equals(status.statusText)) {
            status.statusText = statusText;
            status.log.info(status.statusText);
            StatusModel.fireChange();
        }

        if (pollStats.progress != status.progress) {
            status.progress = pollStats.progress;
            StatusModel.fireChange();
        }

        // With an empty poll range there is nothing to merge, so the data range and snapshot
        // refresh are skipped.
        if (pollStats.dataRange.equals(TimeRange.EMPTY)) {
            return;
        }

        // Define the data range to show as everything we know about
        DateRange mergedRange = new DateRange();
        // An empty current data range adds nothing; otherwise its ends keep the range from
        // shrinking.
        if (!axisModel.getDataRange().equals(TimeRange.EMPTY)) {
            mergedRange.include(axisModel.getDataRange().getStart());
            mergedRange.include(axisModel.getDataRange().getEnd());
        }

        long dataWindowSpan = settings.getDataRetentionTimeframe();

        mergedRange.include(pollStats.dataRange.getStart());
        mergedRange.include(pollStats.dataRange.getEnd());

        TimeRange newRange = new TimeRange(mergedRange.start, mergedRange.end);
        // Keeps the newest part. For example, with a 24 h retention and a 30 h merged range, the
        // start moves up to end minus 24 h.
        if (newRange.getDurationMillis() > dataWindowSpan) {
            newRange = newRange.withStart(new Date(newRange.getEnd().getTime() - dataWindowSpan));
        }

        if (!newRange.equals(axisModel.getDataRange())) {
            axisModel.setDataRange(newRange);
            status.setDirty(true);
        }

        purgeExpiredData(dataWindowSpan);
    }

    @EventSubscriber(eventClass = Label.class)
    public void updateStatusMessage(Label statusMessageEvent) {
        String newMessage = statusMessageEvent.value;
        if (!status.message.equals(newMessage)) {
            status.message = newMessage;
            StatusModel.fireChange();
        }
    }

    /**
     * Runs at most once per tenth of the grace period, and never more than once a minute. Example:
     * with the 24 h default, grace is 25.2 h, so it runs at most every 2.52 h.
     */
    private void purgeExpiredData(long dataWindowSpan) {
        long gracePeriod = (long) (dataWindowSpan * 1.05);
        if (System.currentTimeMillis() - lastPurgeTime < Math.max(gracePeriod / 10, 60000)) {
            return;
        }
        lastPurgeTime = System.currentTimeMillis();
        // The purge job covers roughly ten years back up to now minus the grace period, and its
        // result replaces the data range.
        Date newEnd = new Date(System.currentTimeMillis() - gracePeriod);
        TimeRange expiredRange = new TimeRange(new Date(System.currentTimeMillis() - 10L * 365 * 24 * 3600 * 1000), newEnd);
        Object remainingRange = SwingTasks.postJobModal(new RetentionPurgeJob(this, expiredRange));
        getAxisModel().setDataRange((TimeRange) remainingRange);
        status.setDirty(true);
    }

    @Observed
    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
        EventSubscriberRegistrar.publish(new ChartTitleChangedEvent());
    }

    @Observed
    public void setChartInfo(String chartInfo) {
        this.chartInfo = chartInfo;
        EventSubscriberRegistrar.publish(new ChartTitleChangedEvent());
    }

    @Observed
    public String getChartInfo() {
        return chartInfo;
    }

    @Observed
    public int getLineChartMovAvg() {
        return lineChartMovAvg;
    }

    @Observed
    public void setLineChartMovAvg(int newAvg) {
        if (newAvg != lineChartMovAvg) {
            lineChartMovAvg = newAvg;
            EventSubscriberRegistrar.publish(new MovingAverageChangedEvent());
            reloadSeries();
        }
    }

    public final void setSelectedPreset(String aValue) {
        // Contents are compared, so only another name (or null) counts as a change.
        if (!Objects.equals(selectedPreset, aValue)) {
            selectedPreset = aValue;
            EventSubscriberRegistrar.publish(new PresetChangedEvent());
        }
    }

    @Observed
    public String getSelectedPreset() {
        return selectedPreset;
    }

    @Observed
    public TimeRangeModel getAxisModel() {
        return axisModel;
    }

    /**
     * Model of the selected items.
     */
    @Observed
    public SeriesManager getSelectedItemsModel() {
        return itemsModel;
    }

    /**
     * Checks whether we can scroll window back to view more past data.
     *
     * @return whether we can scroll window back to view more past data.
     */
    @Observed
    public boolean isScrollBackEnabled() {
        return axisModel.dataRange.getStart().getTime() < axisModel.windowRange.getStart().getTime();
    }

    /**
     * Checks whether we can scroll window forward to view more recent data.
     *
     * @return whether we can scroll window forward to view more recent data.
     */
    @Observed
    public boolean isScrollForwardEnabled() {
        return axisModel.dataRange.getEnd().getTime() > axisModel.windowRange.getEnd().getTime();
    }

    /**
     * Checks whether we can zoom in (to shorter time-frame).
     *
     * @return whether we can zoom in (to shorter time-frame).
     */
    @Observed
    public boolean isZoomInEnabled() {
        return axisModel.isWindowWiderThanMinSpan();
    }

    /**
     * Checks whether we can zoom out (to longer time-frame).
     *
     * @return whether we can zoom out (to longer time-frame).
     */
    @Observed
    public boolean isZoomOutEnabled() {
        return axisModel.isDataSpanLongerThanWindow();
    }

    /**
     * Checks whether we can show all available data (if it's not visible).
     *
     * @return whether we can show all available data (if it's not visible).
     */
    @Observed
    public boolean isShowAllEnabled() {
        return axisModel.isDataSpanLongerThanWindow();
    }

    /**
     * Earliest time we have data for.
     *
     * @return earliest time we have data for.
     */
    @Observed
    public Date getDataStartTime() {
        return axisModel.getDataRange().getStart();
    }

    /**
     * Latest time we have data for.
     *
     * @return latest time we have data for.
     */
    @Observed
    public Date getDataEndTime() {
        return axisModel.getDataRange().getEnd();
    }

    /**
     * Scroll back 1/4 page.
     */
    @Observed
    public void scrollBack() {
        // Moves back by a quarter of the window span. If that would start before the data range,
        // the window starts at the data start instead. The span never changes.
        long delta = axisModel.getWindowRange().getDurationMillis() / 4;
        Date newStart = new Date(axisModel.windowRange.getStart().getTime() - delta);
        if (!axisModel.dataRange.containsDate(newStart)) {
            newStart = axisModel.dataRange.getStart();
        }
        Date newEnd = new Date(newStart.getTime() + axisModel.windowRange.getDurationMillis());
        axisModel.setWindowRange(new TimeRange(newStart, newEnd));
    }

    /**
     * Scroll forward 1/4 page.
     */
    @Observed
    public void scrollForward() {
        // Moves forward by a quarter of the window span. If that would end past the data range,
        // the window ends at the data end instead. The span never changes.
        long delta = axisModel.getWindowRange().getDurationMillis() / 4;
        Date newEnd = new Date(axisModel.windowRange.getEnd().getTime() + delta);
        if (!axisModel.dataRange.containsDate(newEnd)) {
            newEnd = axisModel.dataRange.getEnd();
        }
        Date newStart = new Date(newEnd.getTime() - axisModel.windowRange.getDurationMillis());
        axisModel.setWindowRange(new TimeRange(newStart, newEnd));
    }

    /**
     * Double zooming factor.
     */
    @Observed
    public void zoomIn() {
        axisModel.zoom(2d);
    }

    /**
     * Half zooming factor.
     */
    @Observed
    public void zoomOut() {
        axisModel.zoom(0.5d);
    }

    /**
     * Show all data if it's not visible.
     */
    @Observed
    public void showAll() {
        if (axisModel.isWindowZoomed()) {
            axisModel.setWindowRange(axisModel.dataRange);
        }
    }

    /**
     * Adds a single chart.
     *
     * @param itemName name of item (set of perfData).
     */
    public final void selectItem(SeriesName itemName) {
        // Adds without replacing, so an item that is already selected is skipped. Selecting by
        // hand clears the current preset name.
        synchronized (getSelectedItemsModel()) {
            addSeries(Arrays.asList(itemName), false, true);
            refreshTitles();
        }
        setSelectedPreset(null);
    }

    public final void refreshTitles() {
        // The item's name becomes the title only when exactly one series is shown; otherwise the
        // title is blank.
        if (getSelectedItemsModel().size() == 1) {
            setChartTitle(itemsModel.get(0).name);
            setChartInfo(" ");
        } else {
            setChartTitle(" ");
            setChartInfo(" ");
        }
    }

    /**
     * Adds a set of charts.
     *
     * @param itemNames list of item names (sets of perfData).
     * @param replace   whether to replace current charts, or just add to the current set.
     */
    public final void addSeries(List itemNames, boolean replace, boolean fireEvent) {
        ArrayList newItems = new ArrayList();
        Iterator namesIt = itemNames.iterator();
        while (namesIt.hasNext()) {
            SeriesName entity = (SeriesName) namesIt.next();
            // When replacing, every name is reloaded, even ones already shown.
            if (replace || !getSelectedItemsModel().contains(entity)) {
                newItems.add(entity);
            }
        }

        LinkedHashMap loaded = (LinkedHashMap) SwingTasks.postJobWithProgress(new LoadSeriesJob(this, newItems));
        if (replace) {
            getSelectedItemsModel().clear(fireEvent);
        }

        Iterator itemsIt = loaded.keySet().iterator();
        while (itemsIt.hasNext()) {
            SeriesName key = (SeriesName) itemsIt.next();
            // The series are added in the key order of the returned map.
            getSelectedItemsModel().add(key, (TimeSeries) loaded.get(key), fireEvent);
        }
    }

    /**
     * Removes chart.
     *
     * @param item item.
     */
    public final void removeItem(SeriesName item) {
        synchronized (getSelectedItemsModel()) {
            if (!getSelectedItemsModel().contains(item)) {
                return;
            }
            getSelectedItemsModel().remove(item);
            refreshTitles();
        }
        setSelectedPreset(null);
    }

    /**
     * Forces a reload of all series.
     */
    public final void reloadSeries() {
        synchronized (getSelectedItemsModel()) {
            // Replaces every selected series with freshly loaded data, without firing per-item
            // events, then sends one change notification.
            addSeries(getSelectedItemsModel().getItems(), true, false);
            SeriesManager.notifyChanged();
        }
    }

    /**
     * Swaps two selected items, and so the order of their series on the chart.
     *
     * @param from index of the first item.
     * @param to   index of the second item.
     */
    public final void swapItems(int from, int to) {
        getSelectedItemsModel().swap(from, to, true);
    }

    /**
     * Shows preset.
     *
     * @param itemNames  names of the items to show.
     * @param presetName preset name.
     * @param info       chart info.
     */
    private void showPreset(List itemNames, String presetName, String info) {
        // Turns plain name strings back into series names, then replaces the current selection
        // with them.
        List newItems = new ArrayList();

        Iterator itemsIt = itemNames.iterator();
        while (itemsIt.hasNext()) {
            String item = (String) itemsIt.next();
            newItems.add(new SeriesName(item));
        }

        synchronized (getSelectedItemsModel()) {
            this.addSeries(newItems, true, false);

            this.setChartTitle(presetName);
            this.setChartInfo(info);
            setSelectedPreset(presetName);
            SeriesManager.notifyChanged();
        }
    }

    @Observed
    public void showThreadsPreset() {
        applyPreset(threadsPreset);
    }

    /**
     * Creates an action which causes a preset chart.
     *
     * @param aSource the event which causes the action.
     * @return the action to connected preset.
     */
    public final ActionListener createPresetAction(ItemSource aSource) {
        return new ActionForwarder(this, aSource);
    }

    /**
     * Applies a preset.
     *
     * @param aPreset preset to apply.
     */
    public final void applyPreset(ItemSource aPreset) {
        ArrayList itemNames = new ArrayList();
        // Which items are found depends on the current visible window.
        List presetItems = aPreset.findItems(axisModel.getWindowRange());
        for (Iterator itemsIt = presetItems.iterator(); itemsIt.hasNext(); ) {
            SeriesName item = (SeriesName) itemsIt.next();
            itemNames.add(item.name);
        }
        showPreset(itemNames, aPreset.getTitle(), aPreset.getSubtitle());
    }

    /**
     * Zooms the time axis to a relative range within the window range.
     *
     * @param aStartFraction start fraction
     * @param aEndFraction   end fraction
     * @return Whether zooming was possible
     */
    public final boolean zoomToRange(double aStartFraction, double aEndFraction) {
        double startFraction = aStartFraction;
        double endFraction = aEndFraction;
        if (!axisModel.isWindowWiderThanMinSpan()) {
            return false;
        }
        TimeRange windowRange = axisModel.getWindowRange();
        long span = windowRange.getDurationMillis();
        // keep the selection at least 2 seconds wide
        if ((endFraction - startFraction) * span < 2000.0) {
            double minSpan = 2000.0 / windowRange.getDurationMillis();
            axisModel.log.debug("The min span is " + minSpan);
            // Both ends move out by half the minimum, and the start is clamped at 0. Near the left
            // edge the selection then becomes exactly [0, minSpan].
            endFraction += minSpan / 2.0;
            if ((startFraction -= minSpan / 2.0) < 0.0) {
                startFraction = 0.0;
                endFraction = minSpan;
            }
        }
        axisModel.setWindowRange(new TimeRange(new Date(windowRange.getStart().getTime() + (long) (startFraction * span)),
                new Date(windowRange.getStart().getTime() + (long) (endFraction * span))));
        return true;
    }

    /**
     * Changes the chart type to the first available one if last reached.
     */
    @Observed
    public void changeChartType() {
        // Cycles through the chart types in declaration order and wraps back to the first after
        // the last.
        int ordinal = chartType.ordinal() + 1;
        if (ordinal >= ChartType.values().length) {
            ordinal = 0;
        }
        setChartType(ChartType.values()[ordinal]);
    }

    /**
     * Sets the chart type.
     *
     * @param type new chart type.
     */
    @Observed
    public void setChartType(ChartType type) {
        chartType = type;
        EventSubscriberRegistrar.publish(new ChartTypeChangedEvent());
    }

    /**
     * Returns the chart type.
     *
     * @return the chart type.
     */
    @Observed
    public ChartType getChartType() {
        return chartType;
    }
}
