/*
 * Formats a millisecond count as an optional localized day prefix followed by zero-padded hours,
 * minutes and seconds.
 */
package unnamed;

import java.util.Date;

/**
 * Pretty-print milliseconds as durations.
 */
public final class DurationFormat {
  private static Date toDate(int seconds) {
    return new Date(seconds * 1000L);
  }

  private static int toSeconds(Date date) {
    return (int) (date.getTime() / 1000);
  }
  
  public static String format(long ms) {
    StringBuilder ret = new StringBuilder();
    long one_second = 1000;
    long one_minute = one_second * 60;
    long one_hour = one_minute * 60;
    long one_day = one_hour * 24;

    // For example, 90061000 ms is 1 day plus 3661000 ms, so the one-day text is followed by
    // 01:01:01.
    long days = ms / one_day;

    if (days > 1)
      ret.append(Messages.getFormatted("comp.date.manydays", Long.valueOf(days)));
    else if (days == 1)
      ret.append(Messages.getFormatted("comp.date.oneday", Long.valueOf(days)));

    long hours = (ms / one_hour) % 24;
    // A single zero pads values below 10, and the modulo keeps hours within 0-23 and minutes and
    // seconds within 0-59, because whole days are counted in the prefix.
    if (hours < 10)
      ret.append("0");
    ret.append(hours);
    ret.append(":");

    long min = (ms / one_minute) % 60;
    if (min < 10)
      ret.append("0");
    ret.append(min);
    ret.append(":");

    long sec = (ms / one_second) % 60;
    if (sec < 10)
      ret.append("0");
    ret.append(sec);

    return ret.toString();

  }
}
