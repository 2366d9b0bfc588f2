package unnamed;

import foxtrot.Task;

import org.h2.jdbcx.JdbcConnectionPool;

final class ShutdownTask extends Task {

  private ProjectModel handle;
  private AppContext owner;

  ShutdownTask(AppContext owner, ProjectModel handle) {
    this.owner = owner;
    this.handle = handle;
  }

  /**
   * Marks the project disconnected before closing so nothing treats the closing connection as
   * live.
   */
  public final Object run() {
    handle.setConnected(false);
    handle.closeConnection();

    // An H2 connection pool must also be disposed to free its connections.
    if (handle.connection instanceof org.h2.jdbcx.JdbcConnectionPool) {
      ((org.h2.jdbcx.JdbcConnectionPool) handle.connection).dispose();
    }

    // The scheduler stops before the shared cache context closes, so no scheduled task runs
    // against a closed context.
    owner.scheduler.stop();
    AppContext.closeContext(AppContext.cache);
    return null;
  }
}
