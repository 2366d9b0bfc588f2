package unnamed;

import foxtrot.Job;

import java.util.Arrays;

/**
 * Fetches statistics for the current window range and passes them through the filter panel.
 */
final class WindowRangeQueryJob extends Job
{

    private LockedQueriesPanel owner;

    /**
     * Reads the filter, data provider and window range from the owner each time run is called, not
     * at construction.
     */
    WindowRangeQueryJob(LockedQueriesPanel queriesPanel) {
        this.owner = queriesPanel;
    }

    public final Object run() {
        FilterPanel filterPanel = owner.filterField;
        ReportQueries reportQueries = owner.reportQueries;
        TimeRange windowRange = owner.timeRangeModel.getWindowRange();
        
        // Fetches at most 100 rows over all lock states for the current window, then filters them.
        return filterPanel.filter(reportQueries.queryUsageByState(windowRange, 100, Arrays.asList(StateEntry.lockStateNames), null));
    }
}
