package unnamed;

import foxtrot.Job;

final class RetentionPurgeJob extends Job {
    private TimeRange request;
    private ChartController owner;

    RetentionPurgeJob(ChartController owner, TimeRange request) {
        this.owner = owner;
        this.request = request;
    }

    /**
     * Deletes the stored data in the requested range, then returns the range of what is left.
     */
    public final Object run() {
        // The delete runs first, so the returned range already leaves out the deleted data.
        this.owner.purger.deleteRange(this.request);
        return this.owner.chartSource.dateRange();
    }
}
