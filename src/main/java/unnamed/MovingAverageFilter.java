/*
 * Smooths a stream of values with a moving average over the last windowSize values and forwards
 * each average to the sink set through merge, so merge must run before the first addValue.
 */
package unnamed;

import java.util.Date;

public final class MovingAverageFilter implements StatsSink {

  private final int windowSize;
  private final double[] window;
  private boolean filled = false;
  private int index;
  private StatsSink next;

  public MovingAverageFilter(final int w) {
    windowSize = w;
    window = new double[windowSize];
  }

  public final void addValue(final Date dt, final double val) {
    // fill all slots the first time we get values
    if (!filled) {
      // Seeding every slot with the first value keeps zeros out of the early averages: with a
      // window of 3 and first value 6 the output is 6, not 2.
      for( int i = 0; i < windowSize; i++) window[i] = val;
      filled = true;
    }
    index++;
    index %= windowSize; // wrap index
    window[index] = val; // set new value

    //calculate average
    double sum = 0;
    for( int i = 0; i < windowSize; i++ ) sum += window[i];
    next.addValue(dt, sum / windowSize);
  }

  public final void reset() {
    this.next.reset();
  }

  public final void merge(final StatsSink sink) {
    if (this.next != null) {
      this.next.merge(sink);
    } else {
      this.next = sink;
    }
  }
}
