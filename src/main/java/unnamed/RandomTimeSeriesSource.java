/*
 * Produces random values in [0, 5) every 100 milliseconds across the requested window without
 * touching the database.
 */
package unnamed;

import java.util.Date;

import javax.sql.DataSource;

public final class RandomTimeSeriesSource extends AbstractQueryTask {

  private RandomTimeSeriesSource(final DataSource dataSource) {
    super(dataSource);
  }

  @Override
  public final void load(final TimeRange window, final StatsSink sink) {
    final long interval = 100;
    // Both ends are inclusive: a window from 0 to 1000 ms yields 11 points.
    for (long i = window.getStart().getTime(); i <= window.getEnd().getTime(); i += interval) {
      final double value = (Math.random() * 5);
      sink.addValue(new Date(i), value);
    }
  }

  @Override
  public final long getStepMillis() {
    return 100;
  }
}
