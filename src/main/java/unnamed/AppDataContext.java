/*
 * Sets up the configuration store at startup. If a legacy H2 file exists, its configuration table
 * is read into a store opened without auto-flush, the pool is disposed and the H2 files are
 * deleted. The store is then reopened with auto-flush, a migration step and a shutdown hook.
 */
package unnamed;

import foxtrot.Worker;

import java.io.File;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

public final class AppDataContext {
	public final Logger log = Logger.getLogger(getClass());
	
	public final void initialize() throws SQLException
	{
		File legacyDbFile = new File(AppPaths.getDbPath(), "app.h2.db");

		if (legacyDbFile.exists()) {
			// This pool serves only the legacy read, and cleanWorkingDir must dispose it before
			// its files are deleted.
			JdbcConnectionPool oldPool = this.createPool();
			readConfiguration(oldPool);
			cleanWorkingDir(oldPool);
		}
		
		configure();
	}
	
	private void readConfiguration(
		JdbcConnectionPool cp) {
		EntityStore store = EntityStore.getInstance();
		store.setFile(getConfigFile());
		store.setAutoFlush(false);
		store.setUpgradeSteps(new SchemaScript());
		store.open();
		
		String query = "SELECT * FROM configuration";
		Object []params = new Object[0];
		new QueryRunner(cp).query(query, params, new ConfItemRowMapper());
		
		// The store is closed here because configure reopens the same file with auto-flush and
		// different upgrade steps.
		store.close();
	}
	
	public static File getConfigFile() {
		return new File(AppPaths.getDbPath(), "app.ds");
	}

	private void cleanWorkingDir(JdbcConnectionPool cp) throws SQLException {
		cp.dispose();
		log.info("Cleaning app.h2 working dir");
		DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
		org.h2.upgrade.v1_1.tools.DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
	}

	private void configure() {
		EntityStore store = EntityStore.getInstance();
		store.setFile(getConfigFile());
		store.setAutoFlush(true);
		store.setUpgradeSteps(new ConfigToBookmarkMigration());
		store.open();
		store.enableShutdownHook();
	}
	
	public final JdbcConnectionPool createPool() {
		JdbcConnectionPool cp;
		
		// Worker.post runs DataSourceInitTask through foxtrot and returns its result. SQLException
		// passes through undeclared, and other checked exceptions are wrapped in RuntimeException.
		try {
			cp = (JdbcConnectionPool)Worker.post(
				new DataSourceInitTask(this)
			);
		} catch(SQLException ex) {
			throw rethrow(ex);
		} catch(RuntimeException ex) {
			throw ex;
		} catch(Exception unex) {
			throw new RuntimeException(unex);
		}
		
		return cp;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
