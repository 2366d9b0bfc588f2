package unnamed;

import foxtrot.Job;

/**
 * Job that loads the data of the window's current range.
 */
final class WindowRangeJob3 extends Job {

  private WindowContext context;

  WindowRangeJob3(final WindowContext context) {
    this.context = context;
  }

  @Override
  public final Object run() {
    // Loads at most 200 items for the window's current range.
    return context.statsSource.topSchemas(context.connectionInfo2.getWindowRange(),
        200);
  }
}
