/*
 * Simulates a run that ended with its project database still in the project folder, then calls
 * openOrRecover twice on the event thread. With recovery on, a message box reports success and the
 * leftover connection name is read back. With recovery off, the project returned is blank, with an
 * empty name. Each returned pool is disposed before the next open.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start-up recovery of a project database left in the working directory (needs a display). */
public class ProjectRecoveryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeStore() {
		// The test opens the singleton entity store, so it is closed after each test.
		EntityStore.getInstance().close();
	}

	@Test(timeout = 60000)
	public void leftoverProjectIsRecoveredUnlessSkipped() throws Exception {
		AppPaths.setDataDir(tmp.getRoot().getAbsolutePath());
		EntityStore store = EntityStore.getInstance();
		store.setFile(AppDataContext.getConfigFile());
		store.open();
		final AppSettings settings = new AppSettings();
		final License license = new License(1, "test", 'P', 0, "", "", 0, new ArrayList());
		DataSourceFactory.acquireProjectDir(license.isTrialOrBeta());
		// Written into projectDir, which acquireProjectDir has just set.
		leaveProjectBehind(DataSourceFactory.projectDir, "crashed run");

		// No answers are given, so the recovery message gets OK_OPTION and is recorded.
		ModalAnswers answers = ModalAnswers.start();
		DataSource recovered = ModalAnswers.onEdt(new Callable<DataSource>() {
			public DataSource call() {
				return DataSourceFactory.openOrRecover(settings, true, license);
			}
		});
		answers.stop();
		assertEquals(Messages.getString("dlg.saveload.recoveryok.text"), answers.messages.get(0));
		assertEquals("crashed run", connectionName(recovered));
		((JdbcConnectionPool) ((ProjectDataSource) recovered).delegate).dispose();

		// --skip-recovery: the files are cleaned and a blank project starts
		DataSource skipped = ModalAnswers.onEdt(new Callable<DataSource>() {
			public DataSource call() {
				return DataSourceFactory.openOrRecover(settings, false, license);
			}
		});
		assertEquals("", connectionName(skipped));
		((JdbcConnectionPool) ((ProjectDataSource) skipped).delegate).dispose();
	}

	/** A project database as a run that did not shut down leaves it. */
	private static void leaveProjectBehind(File dir, String connectionName) {
		JdbcConnectionPool pool = H2ConnectionPools.createPool(dir, "proj", true);
		// The schema is upgraded first so that ProjectSettings has tables to store the name in.
		new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
		ProjectSettings project = new ProjectSettings();
		project.setDataSource(pool);
		project.setConnectionName(connectionName);
		// Only the pool is released; the database files stay in the folder for openOrRecover to
		// find.
		pool.dispose();
	}

	private static String connectionName(DataSource ds) {
		// A fresh ProjectSettings over the given source, so the name comes from that database.
		ProjectSettings project = new ProjectSettings();
		project.setDataSource(ds);
		return project.getConnectionName();
	}
}
