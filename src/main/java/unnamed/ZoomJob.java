package unnamed;

import foxtrot.Job;

final class ZoomJob extends Job {
    private TimeRange request;
    private ChartController owner;

    ZoomJob(ChartController owner, TimeRange request) {
        super();
        this.owner = owner;
        this.request = request;
    }

    /**
     * Deletes the stored data in the requested range, then returns the range of what is left.
     */
    public final Object run() {
        this.owner.trendSource.deleteRange(this.request);
        return this.owner.chartSource.dateRange();
    }
}
