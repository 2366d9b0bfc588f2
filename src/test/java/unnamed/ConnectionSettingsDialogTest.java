/*
 * Drives ConnectionSettingsDialog on the event dispatch thread through ModalAnswers, which
 * supplies answers to the message dialogs raised and collects their messages. Each test gets a
 * fresh data directory, a settings store file and an H2 project pool upgraded to the project
 * schema; tearDown closes the store and disposes the pool. The bookmark tests save through OK,
 * close and reopen the store, then check what a new dialog loads. The connection tests read the
 * database and sshd ports from environment variables and are skipped when these are absent; they
 * press Test and compare the messages shown with the bundle texts.
 */
package unnamed;

import static org.junit.Assert.*;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ch.ethz.ssh2.signature.RSAPublicKey;
import ch.ethz.ssh2.signature.RSASHA1Verify;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connection dialog as the program joins it: bookmarks kept in the settings store, the Test
 * button against MariaDB directly and through sshd, and the SSH host-key question.
 */
public class ConnectionSettingsDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * H2 project database, created in setUp and disposed in tearDown; the dialog reaches it
	 * through ProjectSettings.
	 */
	private JdbcConnectionPool pool;

	@Before
	public void setUp() throws Exception {
		// setDataDir comes first so that getConfPath and the store file resolve inside the
		// temporary folder.
		AppPaths.setDataDir(tmp.getRoot().getPath());
		new File(AppPaths.getConfPath()).mkdirs();
		openStore();
		pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		// Brings the empty H2 database up to the project schema before any dialog reads from it.
		new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
	}

	@After
	public void tearDown() {
		EntityStore.getInstance().close();
		pool.dispose();
	}

	/**
	 * Opens the singleton store on app.ds; bookmarksAreSavedAndReloaded calls it again after a
	 * close to read back what was saved.
	 */
	private void openStore() {
		EntityStore store = EntityStore.getInstance();
		store.setFile(new File(tmp.getRoot(), "app.ds"));
		store.setAutoFlush(false);
		store.setUpgradeSteps(new SchemaScript());
		store.open();
	}

	/** Builds the dialog with what the container injects, and opens it as ConnectionDialogRequest does. */
	private ConnectionSettingsDialog open() throws Exception {
		// The dialog is built and injected on the EDT, then shown with invokeLater so this thread
		// does not wait for openDialog; isShowing is polled up to 100 times at 100 ms, about 10 s.
		final ConnectionSettingsDialog d = ModalAnswers.onEdt(() -> {
			ConnectionSettingsDialog dialog = new ConnectionSettingsDialog();
			ProjectSettings project = new ProjectSettings();
			project.setDataSource(pool);
			dialog.setProjectSettings(project);
			dialog.setSettings(new AppSettings());
			dialog.setTimeRangeModel(new TimeRangeModel());
			dialog.buildUi();
			return dialog;
		});
		SwingUtilities.invokeLater(() -> d.openDialog(new ConnectionDialogRequest()));
		for (int i = 0; i < 100 && !d.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertTrue(d.isShowing());
		return d;
	}

	/** Types a new name into the name field and leaves it, as the user does. */
	private static void rename(ConnectionSettingsDialog d, String name) {
		// The first ValidatingTextField found in the content pane is taken as the name field.
		ValidatingTextField nameField = find(d.getContentPane(), ValidatingTextField.class);
		// Firing focus gained and then lost by hand runs the field's focus listeners as a user
		// leaving the field would; setText alone does not call them.
		for (FocusListener l : nameField.getFocusListeners()) {
			l.focusGained(new FocusEvent(nameField, FocusEvent.FOCUS_GAINED));
		}
		nameField.setText(name);
		for (FocusListener l : nameField.getFocusListeners()) {
			l.focusLost(new FocusEvent(nameField, FocusEvent.FOCUS_LOST));
		}
	}

	/**
	 * Depth-first search that returns the first component of the given type, including c itself,
	 * or null if there is none.
	 */
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ConnectionBookmark bookmark(ConnectionSettingsDialog d, String name) {
		// Looks the bookmark up on the EDT, like every other access to the dialog here.
		return ModalAnswers.onEdt(() -> d.findBookmark(name));
	}

	@Test
	public void bookmarksAreSavedAndReloaded() throws Exception {
		final ConnectionSettingsDialog d = open();
		// New, set host, rename to Prod, copy, then OK; the later asserts show the copy keeps the
		// host and is named Prod #1, and that OK saves both and hides the dialog.
		ModalAnswers.onEdt(() -> {
			new NewConnectionListener(d).actionPerformed(null);
			d.serverField.setText("db.example");
			rename(d, "Prod");
			new ConnectionCopyListener(d).actionPerformed(null);
			d.okListener.actionPerformed(null);
			return null;
		});
		assertFalse(d.isShowing());
		// Closing and reopening the store before a new dialog opens checks that the bookmarks were
		// persisted.
		EntityStore.getInstance().close();
		openStore();

		ConnectionSettingsDialog reopened = open();
		assertEquals("db.example", bookmark(reopened, "Prod").host);
		assertEquals("db.example", bookmark(reopened, "Prod #1").host);
		// The copy, made last, is still the selected bookmark when the dialog opens again.
		assertEquals("Prod #1", reopened.currentBookmark.name);
		ModalAnswers.onEdt(() -> {
			reopened.dispose();
			return null;
		});
	}

	@Test
	public void renamedBookmarkCanBeDeleted() throws Exception {
		final ConnectionSettingsDialog d = open();
		// Started before the EDT work, so the one message raised during New, rename and Delete is
		// recorded.
		ModalAnswers answers = ModalAnswers.start();
		ModalAnswers.onEdt(() -> {
			new NewConnectionListener(d).actionPerformed(null);
			rename(d, "Gone");
			new ConnectionDeleteListener(d).actionPerformed(null);
			d.okListener.actionPerformed(null);
			return null;
		});
		answers.stop();
		assertEquals(1, answers.messages.size());
		// One bookmark remains and none is named Gone, so Delete found the bookmark under its new
		// name.
		List<?> saved = ConnectionBookmark.findAll();
		assertEquals(1, saved.size());
		assertNull(ConnectionBookmark.find("Gone"));
	}

	/** Fills the database part of the form. */
	private static void database(ConnectionSettingsDialog d, String user, String password) {
		d.serverField.setText("127.0.0.1");
		d.portField.setText(System.getenv("JP_TEST_MYSQL_PORT"));
		d.usernameField.setText(user);
		d.passwordField.setText(password);
	}

	/** Presses Test and returns the messages shown until the given count is reached. */
	private static List<Object> test(ConnectionSettingsDialog d, int count, Object... answers) throws Exception {
		// Test reports asynchronously, so messages are polled up to 600 times at 100 ms, about 60
		// s. A further 300 ms lets any extra message arrive so that the exact count check catches
		// it.
		ModalAnswers a = ModalAnswers.start(answers);
		ModalAnswers.onEdt(() -> {
			new TestConnectionListener(d).actionPerformed(null);
			return null;
		});
		for (int i = 0; i < 600 && a.messages.size() < count; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
		a.stop();
		assertEquals(count, a.messages.size());
		return a.messages;
	}

	@Test
	public void testButtonReportsSuccessLoginFailureAndMissingGrants() throws Exception {
		Assume.assumeNotNull(System.getenv("JP_TEST_MYSQL_PORT"));
		ConnectionSettingsDialog d = open();
		ModalAnswers.onEdt(() -> {
			database(d, "jptest", "jptest");
			return null;
		});
		// With correct credentials, exactly one message is shown: the success text.
		assertEquals(Messages.getString("dlg.ConnectionSettingsDialog.testok"), test(d, 1).get(0));

		ModalAnswers.onEdt(() -> {
			database(d, "jptest", "wrong");
			return null;
		});
		// A wrong password gives a message that begins with the login-failed text.
		assertTrue(test(d, 1).get(0).toString().startsWith(Messages.getString("dlg.ConnectionTester.loginfailed")));

		ModalAnswers.onEdt(() -> {
			database(d, "noproc", "noproc");
			return null;
		});
		// The noproc account lacks the PROCESS grant, so the advice must contain a GRANT line for
		// that user.
		String advice = test(d, 1).get(0).toString();
		assertTrue(advice, advice.contains("PROCESS") && advice.contains(" ON *.* TO `noproc`@`localhost`;"));
		ModalAnswers.onEdt(() -> {
			d.dispose();
			return null;
		});
	}

	/** Turns the SSH tunnel on with password login. */
	private static void ssh(ConnectionSettingsDialog d) {
		// doClick runs the radio buttons' listeners, switching the form to SSH with password login
		// before the SSH fields are filled.
		d.sshEnabledRadio.doClick();
		d.sshPasswordRadio.doClick();
		d.sshServerField.setText("127.0.0.1");
		d.sshPortField.setText(System.getenv("JP_TEST_SSH_PORT"));
		d.sshUsernameField.setText("jptest");
		d.sshSecretField.setText("jptest");
	}

	@Test
	public void testThroughSshWithPasswordAndKeyAfterAcceptingTheHostKey() throws Exception {
		Assume.assumeNotNull(System.getenv("JP_TEST_MYSQL_PORT"), System.getenv("JP_TEST_SSH_PORT"), System.getenv("JP_TEST_SSH_KEY"));
		ConnectionSettingsDialog d = open();
		ModalAnswers.onEdt(() -> {
			database(d, "jptest", "jptest");
			ssh(d);
			return null;
		});
		// The first Test through SSH meets an unknown host key: the question names the host and is
		// answered Yes. A second message confirms the key was added, and known_hosts then starts
		// with an ssh-rsa line for that host.
		List<Object> shown = test(d, 2, Messages.getString("general.yes"));
		assertTrue(shown.get(0).toString().contains("127.0.0.1"));
		assertEquals(Messages.getString("dlg.knownhostsadded.text"), shown.get(1));
		assertTrue(new String(Files.readAllBytes(new File(ConnectionFactory.getKnownHostsPath()).toPath())).startsWith("127.0.0.1 ssh-rsa "));
		// With the key stored, the next Test asks nothing and succeeds.
		assertEquals(Messages.getString("dlg.ConnectionSettingsDialog.testok"), test(d, 1).get(0));

		ModalAnswers.onEdt(() -> {
			// Key login: the secret field now holds the value of JP_TEST_SSH_KEY instead of the
			// password.
			d.sshKeyRadio.doClick();
			d.sshSecretField.setText(System.getenv("JP_TEST_SSH_KEY"));
			return null;
		});
		assertEquals(Messages.getString("dlg.ConnectionSettingsDialog.testok"), test(d, 1).get(0));
		ModalAnswers.onEdt(() -> {
			d.dispose();
			return null;
		});
	}

	@Test
	public void refusedHostKeyIsNotTrusted() throws Exception {
		Assume.assumeNotNull(System.getenv("JP_TEST_MYSQL_PORT"), System.getenv("JP_TEST_SSH_PORT"));
		ConnectionSettingsDialog d = open();
		ModalAnswers.onEdt(() -> {
			database(d, "jptest", "jptest");
			ssh(d);
			return null;
		});
		// Cancel writes nothing to known_hosts, so the next Test asks the same question again.
		String question = test(d, 1, Messages.getString("general.cancel")).get(0).toString();
		assertEquals(0, new File(ConnectionFactory.getKnownHostsPath()).length());
		assertEquals(question, test(d, 1, Messages.getString("general.cancel")).get(0).toString());
		ModalAnswers.onEdt(() -> {
			d.dispose();
			return null;
		});
	}

	/** Closing the new or changed host-key question cancels, as its Cancel button does. */
	@Test
	public void closingTheHostKeyQuestionCancels() throws Exception {
		Assume.assumeNotNull(System.getenv("JP_TEST_MYSQL_PORT"), System.getenv("JP_TEST_SSH_PORT"));
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default handler is kept so that finally can restore it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		try {
			ConnectionSettingsDialog d = open();
			ModalAnswers.onEdt(() -> {
				database(d, "jptest", "jptest");
				ssh(d);
				return null;
			});
			// CLOSED_OPTION stands for closing the question window rather than pressing one of its
			// buttons.
			Object closed = Integer.valueOf(JOptionPane.CLOSED_OPTION);
			String question = test(d, 1, closed).get(0).toString();
			// A newly built RSA key, different from the server's, is stored for 127.0.0.1. The
			// next Test therefore meets a changed key rather than an unknown one, and its question
			// text must differ from the first.
			byte[] otherKey = RSASHA1Verify.encodeSSHRSAPublicKey(
					new RSAPublicKey(BigInteger.valueOf(65537), BigInteger.ONE.shiftLeft(1024).nextProbablePrime()));
			HostKeyVerifier.appendToFile(new File(ConnectionFactory.getKnownHostsPath()),
					new NamedBlob(new String[] { "127.0.0.1" }, "ssh-rsa", otherKey));
			assertNotEquals(question, test(d, 1, closed).get(0).toString());
			ModalAnswers.onEdt(() -> {
				d.dispose();
				return null;
			});
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
