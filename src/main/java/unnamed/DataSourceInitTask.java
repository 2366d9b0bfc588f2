package unnamed;

import foxtrot.Task;

import java.io.File;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Connects to the local app database, upgrades the schema if necessary and
 * returns the connection pool.
 */
final class DataSourceInitTask extends Task {

  /**
   * The app data context to associate this task with.
   */
  private AppDataContext context;

  DataSourceInitTask(final AppDataContext context) {
    this.context = context;
  }
  
  public final Object run() {
    // Create pool
    context.log.debug("Initializing local app data source.");
    // The pool is created before the upgrade because the upgrader reads and updates the schema
    // through it.
    final JdbcConnectionPool pool = H2ConnectionPools.createPool(
        new File(AppPaths.getDbPath()), "app", true);

    // Upgrade db
    context.log.debug("Checking schema version.");
    // Upgrades the APP catalog's PUBLIC schema with the scripts found under this resource path.
    new SchemaUpgrader("APP", "PUBLIC", "res/db/upgrades/app/",
       pool).upgrade();
    
    // Return pool
    return pool;
  }
}
