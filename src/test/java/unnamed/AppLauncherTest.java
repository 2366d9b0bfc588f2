package unnamed;

import static org.junit.Assert.*;

import com.pelvebex.jetprof.persist.app.ConfItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.Test;

/**
 * A first start on an empty workspace, answering the agreement, the language prompt and the
 * upgrade nag as a user would.
 */
public class AppLauncherTest {

	/** Clicks the button with the given text in a showing dialog with the given title. */
	private static void answer(String title, String button) throws Exception {
		for (Window w : Window.getWindows()) {
			// Only showing dialogs with an exactly matching title are answered, and a missing
			// dialog is skipped, so every pass can try all four prompts.
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
				final AbstractButton b = find(w, button);
				if (b != null) {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// The click runs on the event thread, and the test waits for it.
							b.doClick();
						}
					});
				}
			}
		}
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Windows of the given class that are showing. */
	private static boolean showing(Class<?> cls) {
		for (Window w : Window.getWindows()) {
			if (cls.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two minutes bound the whole start, including all polling loops.
	 */
	@Test(timeout = 120000)
	public void firstStartShowsMainFrameAndKeepsAnswers() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// not deleted by the test: the store's shutdown hook still writes to it when the JVM ends
		File ws = Files.createTempDirectory("jp-start").toFile();
		// The launcher reads its workspace from this property, so it is set before starting.
		System.setProperty("jp.workspace", ws.getPath());

		SwingUtilities.invokeLater(new AppLauncher(new String[0]));
		// Each pass answers whatever prompt is up, since the order and timing of the prompts are
		// not fixed.
		while (MainFrameHolder.mainFrame == null || !MainFrameHolder.mainFrame.isShowing()) {
			Thread.sleep(200);
			answer(Messages.getString("dlg.LicenseAgreementDialog.title"),
					Messages.getString("dlg.LicenseAgreementDialog.accept"));
			answer(Messages.getString("dlg.langselect.title"), UIManager.getString("OptionPane.okButtonText"));
			answer(Messages.getString("dlg.nagupgrade.title"), Messages.getString("dlg.nagupgrade.skip"));
			// the daily update check finds no update server here
			answer(Messages.getString("dlg.UpdatesDialog.title"), Messages.getString("general.ok"));
		}

		assertTrue(MainFrameHolder.mainFrame instanceof MainFrame);
		// the chart opens with the Threads preset
		ChartController chart = (ChartController) ServiceContainer.getInstance().getBean(ChartController.class);
		assertTrue(chart.getSelectedItemsModel().contains(new SeriesName("Threads_connected")));
		// the start ends by opening the connection dialog
		while (!showing(ConnectionSettingsDialog.class)) {
			Thread.sleep(200);
		}
		// The accepted agreement is stored as "1".
		assertEquals("1", ConfItem.getValue("license_agreed", null));
		// Only OK was clicked in the language prompt, so the stored locale is expected to be
		// en_US.
		assertEquals(new Locale("en", "US"), new AppSettings().getLocale(false));
		File store = new File(ws, "db/app.ds");
		// The store file may appear after the frame; this waits up to 5 seconds, 50 checks of 100
		// ms each.
		for (int i = 0; i < 50 && !store.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(store.exists());
	}
}
