package unnamed;

import foxtrot.Job;

final class RefreshJob extends Job {

  private DataSourceFactory owner;

  RefreshJob(DataSourceFactory owner) {
    this.owner = owner;
  }

  /**
   * Runs the owner's refresher and returns its result to the job's caller.
   */
  public final Object run() {
    return owner.projectView.dateRange();
  }
}
