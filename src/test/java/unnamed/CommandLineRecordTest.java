package unnamed;

import static org.junit.Assert.assertTrue;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Command-line `record <bookmark> --duration --outfile`, the part AppLauncher runs behind the
 * licence check, with a trial licence built here (needs a display and the test MariaDB server).
 */
public class CommandLineRecordTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeStore() {
		EntityStore.getInstance().close();
	}

	@Test(timeout = 120000)
	@SuppressWarnings("removal")
	public void trialRecordModeSavesJpp() throws Exception {
		String port = System.getenv("JP_TEST_MYSQL_PORT");
		Assume.assumeNotNull(port);
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The trial licence is built here and used for both the project directory and the data
		// source, so the record path runs under it.
		final License trial = new License(1, "test", 'T', 0, "", "", 0, new ArrayList());

		AppPaths.setDataDir(tmp.newFolder("ws").getAbsolutePath());
		EntityStore store = EntityStore.getInstance();
		store.setFile(AppDataContext.getConfigFile());
		store.open();
		ConnectionBookmark bookmark = new ConnectionBookmark();
		bookmark.name = "local";
		bookmark.host = "127.0.0.1";
		bookmark.port = Integer.parseInt(port);
		bookmark.username = "jptest";
		bookmark.passwordEncrypted = ByteCodec.toHex(new AesCipher().encrypt("jptest"));
		store.save(bookmark);

		final ServiceContainer container = new ServiceContainer();
		container.addBean(new AppSettings(), true);
		LicenseManager verifier = new LicenseManager();
		container.addBean(verifier, false);
		LicenseManager2 licenseManager = new LicenseManager2();
		licenseManager.setVerifier(verifier);
		container.addBean(licenseManager, false);
		container.addBean(trial, false);
		DataSourceFactory.acquireProjectDir(trial.isTrialOrBeta());
		// The data source is opened and the container started on the event thread, as foxtrot
		// tasks require.
		ModalAnswers.onEdt(new Callable<Object>() {
			public Object call() {
				DataSource ds = DataSourceFactory.openOrRecover(container.getKvService(), false, trial);
				container.addBean(ds, false);
				container.initialize();
				return null;
			}
		});

		// Long enough for stored samples to reach the time range the report covers.
		CommandLineOptions options = new CommandLineOptions();
		options.parse(new String[] { "record", "local", "--duration", "12", "--outfile",
				new File(tmp.getRoot(), "rec").getPath() });
		RecordingJob job = (RecordingJob) container.getBean(RecordingJob.class);
		// The job reads its command from request, so the parsed options are set on the bean the
		// container built.
		job.request = options;

		// Record mode ends by exiting the program: note the exit, keep this JVM alive.
		final CountDownLatch exited = new CountDownLatch(1);
		// The previous manager is kept so the finally block can put it back, even if the run or
		// the wait fails.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Left empty so every other permission, including setting the old manager back, is
			// allowed.
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				exited.countDown();
				// Throwing stops System.exit from ending the JVM; the latch lets the test wait for
				// the exit after run returns.
				throw new SecurityException("exit " + status);
			}
		});
		// A query holding < runs while the recording lasts; the report shows it as text.
		final java.sql.Connection client = java.sql.DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/",
				"jptest", "jptest");
		new Thread() {
			public void run() {
				try {
					// SLEEP(6) keeps the query running inside the 12 s recording. The report shows
					// it with literals replaced by ?, and with < escaped as &lt;.
					client.createStatement().executeQuery("SELECT SLEEP(6) FROM DUAL WHERE 1 <= 2").close();
					client.close();
				} catch (java.sql.SQLException e) {
				}
			}
		}.start();
		try {
			new RecordingTask(job).run();
			// The exit can come after run returns, so the test waits for it for up to 60 s.
			assertTrue(exited.await(60, TimeUnit.SECONDS));
		} finally {
			System.setSecurityManager(before);
		}
		// "--outfile rec" gives rec.jpp, with rec.html and rec_images written beside it.
		assertTrue(new File(tmp.getRoot(), "rec.jpp").length() > 0);
		// The report written next to it: one image per preset and the recorded queries.
		String html = new String(java.nio.file.Files.readAllBytes(new File(tmp.getRoot(), "rec.html").toPath()), "utf-8");
		assertTrue(html.contains("LOCAL"));
		assertTrue(html.contains("WHERE ? &lt;= ?"));
		assertTrue(new File(tmp.getRoot(), "rec_images/image_43.png").length() > 0);
		assertTrue(new File(tmp.getRoot(), "rec_images/logo.png").exists());
	}
}
