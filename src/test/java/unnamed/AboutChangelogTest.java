/*
 * GUI tests that publish the show events, then wait for the About and Changelog dialogs to appear
 * and to close again. They are skipped when no display is available. The changelog test writes a
 * changelog file into the server's data directory and checks that the dialog shows exactly that
 * text before its default button closes it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Help > About and Help > Changelog open their dialogs on their own events.
 */
public class AboutChangelogTest {

	@Before
	public void needsDisplay() {
		// Assume turns a headless environment into a skipped test rather than a failure.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	private static void awaitVisible(java.awt.Window w, boolean visible) throws Exception {
		// Dialogs are shown and hidden asynchronously, so this polls every 50 ms for up to 10 s;
		// the assert then reports whatever state was finally reached.
		for (long end = System.currentTimeMillis() + 10000; w.isVisible() != visible && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertEquals(visible, w.isVisible());
	}

	@Test
	public void aboutOpensOnItsEventAndClickCloses() throws Exception {
		final AboutDialog about = new AboutDialog();
		about.setLicense(new License(0, "", 'F', 0, "", AppConfig.getProductCode(), 0, new ArrayList()));
		// showSplash runs on the event thread and finishes before the event is published.
		SwingUtilities.invokeAndWait(about::showSplash);
		EventSubscriberRegistrar.publish(new ShowAboutEvent());
		awaitVisible(about, true);
		// A single click at (5,5), dispatched on the event thread, is expected to hide the About
		// dialog.
		SwingUtilities.invokeLater(() -> about.getContentPane().dispatchEvent(
				new MouseEvent(about.getContentPane(), MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
		awaitVisible(about, false);
	}

	@Test
	public void changelogShowsTheServersPage() throws Exception {
		StandInServer server = StandInServer.start();
		Files.write(new File(server.dataDir, "changelog.txt").toPath(), "1.0.1: fixes".getBytes());
		final ChangelogDialog dialog = new ChangelogDialog();
		SwingUtilities.invokeAndWait(dialog::buildUi);
		EventSubscriberRegistrar.publish(new ShowChangelogEvent());
		awaitVisible(dialog, true);
		assertEquals("1.0.1: fixes", findTextArea(dialog.getContentPane()).getText());
		// Clicking the root pane's default button is expected to close the dialog.
		SwingUtilities.invokeLater(() -> dialog.getRootPane().getDefaultButton().doClick());
		awaitVisible(dialog, false);
	}

	/**
	 * Searches nested containers depth first and returns the first JTextArea found, or null if
	 * there is none.
	 */
	private static JTextArea findTextArea(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JTextArea) {
				return (JTextArea) child;
			}
			if (child instanceof java.awt.Container) {
				JTextArea found = findTextArea((java.awt.Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
