package unnamed;

import foxtrot.Job;

final class DeleteWindowJob extends Job {
    /**
     * The range to delete is fixed per job, so each deletion needs a new job.
     */
    private TimeRange request;
    private ChartRefresher owner;

    DeleteWindowJob(ChartRefresher requestOwner, TimeRange request) {
        this.owner = requestOwner;
        this.request = request;
    }

    /**
     * Runs through Job off the event thread: the range is deleted first, then the data range of
     * what is left is read, so that order must be kept.
     */
    public final Object run() {
        this.owner.purger.deleteRange(this.request);
        return this.owner.queries.dateRange();
    }
}
