package unnamed;

import foxtrot.Job;

final class TopUsersJob extends Job {
    private TopUsersPanel panel;

    TopUsersJob(TopUsersPanel panel) {
        this.panel = panel;
    }

    /**
     * Fetches at most 200 entries of the top users for the current window range.
     */
    public final Object run() {
        // Runs on a Foxtrot worker thread; the panel must have both fields injected first.
        return this.panel.reportQueries.topUsers(this.panel.timeRangeModel.getWindowRange(), 200);
    }
}
