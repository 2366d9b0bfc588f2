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
   * Builds a context from the given settings and license with the shared cache; the true flag is
   * the one LoadTask passes as false.
   */
  public final Object run() {
    return AppContext.createContext(config, AppContext.cache, true, context);
  }
}
