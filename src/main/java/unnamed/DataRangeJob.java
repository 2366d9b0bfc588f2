package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that reads the stored data range off the event thread.
 */
final class DataRangeJob extends Job {
  private ChartController owner;

  DataRangeJob(ChartController owner) {
    this.owner = owner;
  }

  /**
   * Returns the full range of the stored data.
   */
  public final Object run() {
    return owner.chartSource.dateRange();
  }
}
