package unnamed;

import foxtrot.Task;

final class QueryTask extends Task {

  private AppSettings config;
  private License context;

  QueryTask(AppSettings config, License context) {
    this.config = config;
    this.context = context;
  }

  /**
   * Opens the database left in the project directory with the given settings and license; the
   * true flag (an empty database is refused) is the one LoadTask passes as false.
   */
  public final Object run() {
    return DataSourceFactory.createDataSource(config, DataSourceFactory.projectDir, true, context);
  }
}
