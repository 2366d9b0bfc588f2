/*
 * Runs the Recorder against a MariaDB server on the port in JP_TEST_MYSQL_PORT and writes into a
 * freshly upgraded H2 project database; without that variable every test is skipped. setUp wires a
 * BeanContainer with the recorder and the caches and DAOs it writes through, and sets a 500 ms
 * slow-query threshold with 250 ms sample and 1000 ms snapshot intervals. One test records a
 * sleeping query and checks the stored rows after an ExitEvent stops recording. The other connects
 * with a wrong password and waits for the connection error dialog. Both follow the recorder
 * through ProgressState, polled by waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JDialog;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Records a few seconds of the test MariaDB server into a fresh project database. */
public class RecordingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read per instance; a null value makes setUp skip the test through assumeNotNull.
	 */
	private String port = System.getenv("JP_TEST_MYSQL_PORT");
	private JdbcConnectionPool pool;
	private BeanContainer beans;

	@Before
	public void setUp() {
		Assume.assumeNotNull(port);
		pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
		beans = new BeanContainer() {
			@Override
			protected void configure() {
				// The pool is added already initialised, while the registered classes are left for
				// the container to build and wire.
				addInitialized(pool);
				registerClass(Recorder.class);
				registerClass(StopRecordingHandler.class);
				registerClass(StatusSnapshotter.class);
				registerClass(SampleQueue.class);
				registerClass(QueryLogCollector.class);
				registerClass(QueryStatsTracker.class);
				registerClass(ProgressState.class);
				registerClass(ProjectSettings.class);
				registerClass(StatusVarEnabledDao.class);
				registerClass(StatusVarCache.class);
				registerClass(CustomItemDao.class);
				registerClass(OpenTableSnapshotDao.class);
				registerClass(TableCache.class);
				registerClass(SchemaTable.class);
				registerClass(LogItemDao.class);
				registerClass(UserCache.class);
				registerClass(HostCache.class);
				registerClass(CommandDao.class);
				registerClass(StateCache.class);
				registerClass(QueryExampleDao.class);
				registerClass(QueryCache.class);
				registerClass(SlowQueryDao.class);
			}
		};
		beans.initialize();
		((ProjectSettings) beans.getBean(ProjectSettings.class)).setSlowQueryThresholdMillis(500);
		Recorder recorder = (Recorder) beans.getBean(Recorder.class);
		// Short intervals so the few seconds recorded span several samples and snapshots.
		recorder.sampleInterval = 250;
		recorder.snapshotInterval = 1000;
	}

	@After
	public void tearDown() {
		if (pool != null)
			pool.dispose();
	}

	@Test
	public void recordsQueriesAndStatusThenStopsIdle() throws Exception {
		Recorder recorder = (Recorder) beans.getBean(Recorder.class);
		ProgressState progress = (ProgressState) beans.getBean(ProgressState.class);
		recorder.config = new ConnectionSettings("127.0.0.1", Integer.parseInt(port), "jptest",
				"jptest".toCharArray());
		recorder.start();
		// Waits up to about 10 s for RECORDING, so the client queries below fall inside the
		// recording.
		waitFor(progress, RecordingState.RECORDING);

		Connection client = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/jptest", "jptest",
				"jptest");
		Statement st = client.createStatement();
		st.execute("CREATE TABLE IF NOT EXISTS h5_rec (id INT)");
		// SLEEP(2) runs past the 500 ms threshold set in setUp; the checks below expect this query
		// both in the log and as a query example.
		st.executeQuery("SELECT SLEEP(2), COUNT(*) FROM h5_rec").close();
		client.close();
		// Keeps recording for a while after the query ends, before the stop.
		Thread.sleep(2000);

		// The ExitEvent is what stops the recorder here; waitFor then requires IDLE.
		EventSubscriberRegistrar.publish(new ExitEvent());
		waitFor(progress, RecordingState.IDLE);

		QueryRunner h2 = new QueryRunner(pool);
		String like = "%from h5_rec%";
		// The LIKE matches the SELECT but not the CREATE TABLE, whose text has no "from", so at
		// least two log rows must belong to the SELECT.
		assertTrue(h2.queryForInt("SELECT COUNT(*) FROM log_item li JOIN query q ON li.query_id = q.query_id"
				+ " WHERE LOWER(q.query_string) LIKE ?", like) >= 2);
		assertTrue(h2.queryForInt("SELECT COUNT(*) FROM query_example WHERE LOWER(query_text) LIKE ?",
				like) >= 1);
		// a counter (stored per second) and an absolute value
		assertEquals(2, h2.queryForInt("SELECT COUNT(DISTINCT i.name) FROM custom_item_value v JOIN custom_item i"
				+ " ON v.custom_item_id = i.custom_item_id WHERE i.name IN ('Questions', 'Threads_connected')"));
		assertEquals(RecordingState.IDLE, progress.state);
	}

	@Test
	public void wrongPasswordShowsConnectionErrorDialog() throws Exception {
		// The connection error dialog needs a real display.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Recorder recorder = (Recorder) beans.getBean(Recorder.class);
		recorder.config = new ConnectionSettings("127.0.0.1", Integer.parseInt(port), "jptest",
				"wrong".toCharArray());
		recorder.start();
		JDialog dialog = null;
		// Polls up to 200 times at 50 ms, about 10 s, for a showing JDialog whose title is the
		// connection error title.
		for (int i = 0; i < 200 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& Messages.getString("dlg.connecterror.title").equals(((JDialog) w).getTitle()))
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		// The dialog is closed before the recorder is expected back in IDLE.
		dialog.dispose();
		waitFor((ProgressState) beans.getBean(ProgressState.class), RecordingState.IDLE);
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s; if the state is not reached, assertEquals
	 * reports the state seen.
	 */
	private static void waitFor(ProgressState progress, RecordingState state) throws InterruptedException {
		for (int i = 0; i < 200 && progress.state != state; i++)
			Thread.sleep(50);
		assertEquals(state, progress.state);
	}
}
