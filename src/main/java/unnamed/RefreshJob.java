package unnamed;

import foxtrot.Job;

final class RefreshJob extends Job {

  private DataSourceFactory owner;

  RefreshJob(DataSourceFactory owner) {
    this.owner = owner;
  }

  /**
   * Returns the full range of the stored data.
   */
  public final Object run() {
    return owner.reportQueries.dateRange();
  }
}
