package unnamed;

import java.util.List;

import foxtrot.Job;

final class RangeQueryJob extends Job {

    private TopQueriesPanel owner;

    RangeQueryJob(TopQueriesPanel owner) {
        this.owner = owner;
    }

    /**
     * Fetches the top 100 queries of the current window range and applies the filter. Foxtrot
     * runs this off the event thread.
     */
    public final Object run() {
        List rows = owner.reportQueries.queryUsageByState(owner.timeRangeModel.getWindowRange(), 100, null, null);
        return owner.filterField.filter(rows);
    }
}
