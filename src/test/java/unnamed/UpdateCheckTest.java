/*
 * Drives the update dialog controller end to end against a local server. Each test starts or
 * points the settings at that server, then builds a controller whose install path is a temporary
 * folder. It polls the controller's state from the test thread until the expected state or a
 * 20-second timeout. Controller calls run on the Swing event thread through invokeAndWait.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Help > Check for updates: the update dialog's states run UpdateCheckWorker and UpdateWorker
 * against the update server.
 */
public class UpdateCheckTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Wires one TransferCounter into both the updater and the dialog, so download bytes show up in
	 * the controller's counter model; cancel presses cancel right after the check starts.
	 */
	private UpdateDialogController controller(final boolean cancel) throws Exception {
		License license = new License(0, "", 'F', 0, "", AppConfig.getProductCode(), 0, new ArrayList());
		TransferCounter counter = new TransferCounter();
		Updater updater = new Updater();
		updater.setLicense(license);
		updater.setSettings(new AppSettings());
		updater.setCounter(counter);
		final UpdateDialogController c = new UpdateDialogController();
		c.setUpdater(updater);
		c.setUpdateCounterModel(counter);
		c.setLicInfo(license);
		c.installPath = tmp.getRoot().getPath();
		SwingUtilities.invokeAndWait(() -> {
			c.init();
			c.init(false);
			c.checkForUpdates();
			if (cancel) {
				c.cancelPressed();
			}
		});
		return c;
	}

	private static void await(UpdateDialogController c, UpdateState state) throws Exception {
		// Polls every 50 ms; the assertion message carries the dialog text, which explains a wrong
		// final state.
		for (long end = System.currentTimeMillis() + 20000; c.getState() != state && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertEquals(c.getMessage(), state, c.getState());
	}

	@Test
	public void upToDate() throws Exception {
		StandInServer.start();
		UpdateDialogController c = controller(false);
		await(c, UpdateState.UP_TO_DATE);
		assertEquals(Messages.getString("dlg.update.uptodate"), c.getMessage());
	}

	@Test
	public void cancelledCheckStaysHidden() throws Exception {
		StandInServer.start();
		UpdateDialogController c = controller(true);
		for (long end = System.currentTimeMillis() + 20000; c.checkResult == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		// An empty event-thread task runs only after events queued earlier, such as the worker's
		// completion, so the state read next reflects them.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(UpdateState.HIDDEN, c.getState());
	}

	@Test
	public void updateIsDownloaded() throws Exception {
		StandInServer server = StandInServer.start();
		File file = new File(server.dataDir, "updates/999.0/lib/update.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "new".getBytes());
		try {
			final UpdateDialogController c = controller(false);
			await(c, UpdateState.UPDATES_AVAILABLE);
			SwingUtilities.invokeAndWait(c::okPressed);
			await(c, UpdateState.DONE_RESTART);
			// The update's path relative to its version folder becomes a path under the install
			// folder.
			assertEquals("new", new String(Files.readAllBytes(new File(tmp.getRoot(), "lib/update.txt").toPath())));
			// "new" is 3 bytes, so exactly 3 should be counted.
			assertEquals(3, c.updateCounterModel.getByteCounter());
		} finally {
			// Removes the file, lib and 999.0 so other tests find no update.
			file.delete();
			file.getParentFile().delete();
			file.getParentFile().getParentFile().delete();
		}
	}

	@Test
	public void unreachableServerIsAnError() throws Exception {
		// A free port has no listener, so contacting the server fails.
		StandInServer.pointSettingsAt(StandInServer.freePort());
		UpdateDialogController c = controller(false);
		await(c, UpdateState.ERROR);
		assertEquals(Messages.getString("dlg.update.errorservercontact"), c.getMessage());
	}
}
