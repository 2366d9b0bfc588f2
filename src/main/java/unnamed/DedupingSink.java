package unnamed;

import java.util.Date;

/**
 * Drops repeated values but still writes the last sample of a run, so a plotted flat stretch ends
 * at the right time.
 */
public final class DedupingSink implements StatsSink {
  private StatsSink next;
  private boolean pending = false;
  
  private Date lastDate;
  
  // initial value, not expected to match the first sample
  private double lastValue = -47116;

  @Override
  public final void addValue(Date time, double value) {
    // Exact double comparison; only the time of the latest repeat is kept for the later write.
    if (value == lastValue) {
      pending = true;
      this.lastDate = time;
      return;
    }
    
    // The held repeat is written before the new value so the output stays in time order.
    if (pending) {
      next.addValue(this.lastDate, this.lastValue);
      pending = false;
    }
    
    lastValue = value;
    next.addValue(time, value);
  }

  @Override
  public final void reset() {
    if (pending) {
      next.addValue(this.lastDate, this.lastValue);
      pending = false;
    }
    // The next run starts from the initial value, so its first sample is always written.
    lastValue = -47116;
    next.reset();
  }

  /**
   * Chains sinks: the first merge becomes next, and later ones are passed down the chain.
   */
  @Override
  public final void merge(StatsSink sink) {
    if (this.next != null) {
      this.next.merge(sink);
    } else {
      this.next = sink;
    }
  }
}
