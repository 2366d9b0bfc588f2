package unnamed;

import foxtrot.Task;

import org.h2.jdbcx.JdbcConnectionPool;

final class ShutdownTask extends Task {

  private ProjectDataSource handle;
  private DataSourceFactory owner;

  ShutdownTask(DataSourceFactory owner, ProjectDataSource handle) {
    this.owner = owner;
    this.handle = handle;
  }

  /**
   * Marks the project disconnected before closing so nothing treats the closing connection as
   * live.
   */
  public final Object run() {
    handle.setOnline(false);
    handle.awaitIdle();

    // An H2 connection pool must also be disposed to free its connections.
    if (handle.delegate instanceof org.h2.jdbcx.JdbcConnectionPool) {
      ((org.h2.jdbcx.JdbcConnectionPool) handle.delegate).dispose();
    }

    // The caches are flushed before the project files are deleted, so no id cached from the
    // closed project is used in the next one.
    owner.dataPurger.flushCaches();
    DataSourceFactory.cleanDbFiles(DataSourceFactory.projectDir);
    return null;
  }
}
