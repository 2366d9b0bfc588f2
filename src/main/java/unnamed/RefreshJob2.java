package unnamed;

import foxtrot.Job;

final class RefreshJob2 extends Job {
  private ChartController owner;

  RefreshJob2(ChartController owner) {
    this.owner = owner;
  }

  /**
   * Returns the full range of the stored data.
   */
  public final Object run() {
    return owner.chartSource.dateRange();
  }
}
