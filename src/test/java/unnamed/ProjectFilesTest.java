/*
 * Drives the project file commands of DataSourceFactory end to end on one program instance that
 * startProgram builds once for the whole class. It sets up a data folder and entity store, a
 * ServiceContainer with settings, licence beans and a paid licence, and then opens the project
 * DataSource on the event thread before the container initialises. Each test calls a factory
 * command through ModalAnswers.onEdt while a ModalAnswers poller supplies the file or button press
 * the command asks for. Tests share the static beans, so each one sets the state it checks and
 * puts back any limits it changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.sql.DataSource;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * File New/Close, Open, Save As through DataSourceFactory as the program wires it (needs a
 * display). Save is tested behind the licence check with a paid licence built here.
 */
public class ProjectFilesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@ClassRule
	public static Timeout timeout = Timeout.seconds(300);

	/**
	 * Uses the 'P' edition code; the free-edition test swaps in an 'F' licence and restores this
	 * one afterwards.
	 */
	private static final License PAID = new License(1, "test", 'P', 0, "", "", 0, new ArrayList());
	private static ServiceContainer container;
	private static DataSourceFactory factory;
	private static ProjectSettings project;

	@BeforeClass
	public static void startProgram() throws Exception {
		// The start-up steps of AppLauncher that build the project database and the beans.
		AppPaths.setDataDir(tmp.newFolder("ws").getAbsolutePath());
		EntityStore store = EntityStore.getInstance();
		store.setFile(AppDataContext.getConfigFile());
		store.open();
		container = new ServiceContainer();
		container.addBean(new AppSettings(), true);
		LicenseManager verifier = new LicenseManager();
		container.addBean(verifier, false);
		LicenseManager2 licenseManager = new LicenseManager2();
		licenseManager.setVerifier(verifier);
		container.addBean(licenseManager, false);
		container.addBean(PAID, false);
		// Runs before the project database is opened, as at start-up, with the trial-or-beta flag
		// taken from the licence.
		DataSourceFactory.acquireProjectDir(PAID.isTrialOrBeta());
		// Opening and initialising run on the event thread because foxtrot tasks must start there;
		// onEdt blocks until they finish and rethrows any failure.
		ModalAnswers.onEdt(new Callable<Object>() {
			public Object call() {
				DataSource ds = DataSourceFactory.openOrRecover(container.getKvService(), true, PAID);
				container.addBean(ds, false);
				container.initialize();
				return null;
			}
		});
		// Read back from the container only after initialize, so the tests work on the wired
		// instances.
		factory = (DataSourceFactory) container.getBean(DataSourceFactory.class);
		project = (ProjectSettings) container.getBean(ProjectSettings.class);
	}

	@AfterClass
	public static void closeStore() {
		EntityStore.getInstance().close();
	}

	/**
	 * Unboxes the Boolean a command returns; a null result would throw here.
	 */
	private static boolean onEdt(Callable<Boolean> job) {
		return ModalAnswers.onEdt(job).booleanValue();
	}

	@Test(timeout = 60000)
	public void saveAsWritesJppThatOpenRestores() throws Exception {
		project.setConnectionName("saved");
		File chosen = new File(tmp.getRoot(), "run");
		// The chooser gets "run" without an extension, and the check below expects run.jpp to
		// exist.
		ModalAnswers answers = ModalAnswers.start(chosen);
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return factory.saveAs();
			}
		}));
		answers.stop();
		File saved = new File(tmp.getRoot(), "run.jpp");
		assertTrue(saved.isFile());

		// Changing the name after saving proves that the value read after Open comes from the file
		// and not from memory.
		project.setConnectionName("changed");
		answers = ModalAnswers.start(saved);
		ModalAnswers.onEdt(new Callable<Object>() {
			public Object call() {
				factory.openProject();
				return null;
			}
		});
		answers.stop();
		assertEquals("saved", project.getConnectionName());
	}

	@Test(timeout = 60000)
	public void freeEditionSaveAndReportAreRefused() throws Exception {
		License free = new License(1, "test", 'F', 0, "", "", 0, new ArrayList());
		final ReportGenerator report = (ReportGenerator) container.getBean(ReportGenerator.class);
		final File html = new File(tmp.getRoot(), "free.html");
		// Both the factory and the report generator get free-edition limits; the finally block
		// gives both back PAID because later tests share these beans.
		factory.setLimits(free);
		report.setCapabilities(free);
		try {
			// With no answers given, each message box gets OK_OPTION and its message is recorded
			// in order: the report refusal first, then the save refusal.
			ModalAnswers answers = ModalAnswers.start();
			assertFalse(onEdt(new Callable<Boolean>() {
				public Boolean call() {
					report.saveReport(new NullableText(html.getPath()));
					return factory.save();
				}
			}));
			answers.stop();
			assertEquals(Messages.getString("err.reportsnotsupported.text"), answers.messages.get(0));
			assertEquals(Messages.getString("err.savenotsupported.text"), answers.messages.get(1));
			// The refused report must leave no HTML file behind.
			assertFalse(html.exists());
		} finally {
			factory.setLimits(PAID);
			report.setCapabilities(PAID);
		}
	}

	@Test(timeout = 60000)
	public void closeAsksAboutUnsavedChangesThenStartsEmpty() throws Exception {
		project.setConnectionName("unsaved");
		((StatusModel) container.getBean(StatusModel.class)).setDirty(true);
		// NO_OPTION answers the unsaved-changes question; the close still succeeds, and exactly
		// one message is expected.
		ModalAnswers answers = ModalAnswers.start(Integer.valueOf(JOptionPane.NO_OPTION));
		assertTrue(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return factory.closeProject();
			}
		}));
		answers.stop();
		assertEquals(1, answers.messages.size());
		// The blank project that replaces the closed one has an empty connection name.
		assertEquals("", project.getConnectionName());
	}

	@Test(timeout = 60000)
	public void closingTheSavePromptWindowKeepsTheProject() throws Exception {
		project.setConnectionName("kept");
		StatusModel state = (StatusModel) container.getBean(StatusModel.class);
		state.setDirty(true);
		// CLOSED_OPTION is what a pane reports when its window is closed; closeProject must then
		// return false and keep the current project.
		ModalAnswers answers = ModalAnswers.start(Integer.valueOf(JOptionPane.CLOSED_OPTION));
		assertFalse(onEdt(new Callable<Boolean>() {
			public Boolean call() {
				return factory.closeProject();
			}
		}));
		answers.stop();
		// Cleared so the dirty flag does not make later tests' commands prompt first.
		state.setDirty(false);
		assertEquals("kept", project.getConnectionName());
	}

	@Test(timeout = 60000)
	public void openingANonProjectFileSaysItIsInvalid() throws Exception {
		File notAProject = tmp.newFile("notes.jpp");
		// A .jpp file that holds plain text instead of a database backup.
		java.nio.file.Files.write(notAProject.toPath(), "not a project".getBytes("UTF-8"));
		assertOpenIsRefused(notAProject);
		// The blank project that takes its place stays untitled, so Save cannot overwrite the file.
		assertNull(((StatusModel) container.getBean(StatusModel.class)).file);
	}

	@Test(timeout = 60000)
	public void openingAnEmptyProjectFallsBackToABlankProjectOnDisk() throws Exception {
		File emptyDb = tmp.newFolder("empty");
		// An empty H2 database, never upgraded, whose BACKUP TO output becomes empty.jpp, so the
		// file is a real database but holds no project schema.
		org.h2.jdbcx.JdbcConnectionPool pool = H2ConnectionPools.createPool(emptyDb, "proj", true);
		final File empty = new File(tmp.getRoot(), "empty.jpp");
		new QueryRunner(pool).update("BACKUP TO ?", empty.getAbsolutePath());
		// The pool is released before the open so it no longer holds the database.
		pool.dispose();
		assertOpenIsRefused(empty);
		// The refused file's database is closed, so the blank project is a new file in the folder.
		assertTrue(new File(DataSourceFactory.projectDir, "proj.h2.db").isFile());
	}

	/** Opens the file through File > Open and checks that it is refused as not a valid project. */
	private void assertOpenIsRefused(File file) throws Exception {
		// The chooser gets the file, and the error box that follows gets OK_OPTION and has its
		// message recorded.
		ModalAnswers answers = ModalAnswers.start(file);
		ModalAnswers.onEdt(new Callable<Object>() {
			public Object call() {
				factory.openProject();
				return null;
			}
		});
		answers.stop();
		// endsWith allows for other text before the invalid-file message.
		assertTrue(String.valueOf(answers.messages.get(0)).endsWith(Messages.getString("err.fileinvalid.text")));
	}
}
