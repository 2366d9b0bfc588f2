package unnamed;

import java.util.Date;

/**
 * Simple bean with start and end dates, and a method to extend.
 */
public final class DateRange {

  public Date start;
  public Date end;
  
  /**
   * Widens the range to cover the date; a null date leaves it unchanged, and the first date sets
   * both ends.
   */
  public final void include(final Date dt) {
    if (dt == null) return;
    if (start == null || start.after(dt)) start = dt;
    if (end == null || end.before(dt)) end = dt;
  }

  public final Date getStart() {
    return start;
  }
  public final Date getEnd() {
    return end;
  }
}
