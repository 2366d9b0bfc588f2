package unnamed;

import foxtrot.Job;

final class TopUsersJob extends Job {
    private TopUsersPanel chart;

    TopUsersJob(TopUsersPanel chart) {
        super();
        this.chart = chart;
    }

    /**
     * Fetches at most 200 entries for the provider's current window range.
     */
    public final Object run() {
        return this.chart.listener.topUsers(this.chart.provider.getWindowRange(), 200);
    }
}
