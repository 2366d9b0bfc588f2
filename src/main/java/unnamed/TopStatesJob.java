/*
 * Background job fetching top states from the panel's report queries for the current window range.
 */
package unnamed;

import foxtrot.Job;

final class TopStatesJob extends Job {

  TopStatesJob(final TopStatesPanel panel) {
    this.panel = panel;
  }

  public final Object run() {
    return panel.reportQueries.topStates(panel.timeRangeModel.getWindowRange(), 200);
  }

  private TopStatesPanel panel;
}
