package unnamed;

/**
 * Scheduled task for the scheduler service.
 */
public final class ScheduledTask implements Comparable{

  long time;
  Runnable task;

  /**
   * @param time when to run, used for ordering
   * @param task what to do
   */
  ScheduledTask(final long time, final Runnable task) {
    this.time = time;
    this.task = task;
  }
  /**
   * Orders by time only; two tasks with equal times compare as 0 whatever they run.
   */
  public final int compareTo(final Object o) {
    final ScheduledTask other = (ScheduledTask) o;
    if (this.time > other.time) {
      return 1;
    } else if (this.time == other.time) {
      return 0;
    } else {
      return -1;
    }
  }
  static long getTime(final ScheduledTask other) {
    return other.time;
  }
  static Runnable getTask(final ScheduledTask other) {
    return other.task;
  }
}
