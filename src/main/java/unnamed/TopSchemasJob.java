package unnamed;

import foxtrot.Job;

/**
 * Job that loads the top schemas of the window range.
 */
final class TopSchemasJob extends Job {

  private TopSchemasPanel context;

  TopSchemasJob(final TopSchemasPanel context) {
    this.context = context;
  }

  /**
   * Foxtrot calls this on a worker thread, so it only reads the panel's two injected fields and
   * touches no Swing component.
   */
  @Override
  public final Object run() {
    // Loads at most 200 items for the window's current range.
    return context.reportQueries.topSchemas(context.timeRangeModel.getWindowRange(),
        200);
  }
}
