/*
 * Builds the recording settings dialog on the event thread over a freshly upgraded project
 * database, with free-edition limits. The dialog is shown through invokeLater while the test
 * thread waits for it to appear. Its fields are then edited and OK pressed on the event thread.
 * The first OK, with a retention of 3 in the second unit, is refused with a message and the dialog
 * stays open. The second OK, with 2, is accepted and closes the dialog, and the stored values are
 * read back after clearing the project cache.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuListener;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Edit recording settings, opened as the menu's DialogRequest does, in the free edition (needs a display). */
public class RecordingSettingsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 60000)
	public void okSavesPresetIntervalsAndFreeRetentionIsCapped() throws Exception {
		// The dialog needs a real display, so headless runs skip the test.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		EntityStore store = EntityStore.getInstance();
		store.setFile(new File(tmp.getRoot(), "app.ds"));
		store.open();
		JdbcConnectionPool pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		try {
			new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
			final ProjectSettings project = new ProjectSettings();
			project.setDataSource(pool);
			// the values a new project starts with
			project.setSampleIntervalMillis(1000);
			project.setSnapshotIntervalMillis(5000);
			project.setSlowQueryThresholdMillis(2000);
			project.setDataRetentionTimeframe(3600000);
			final RecordingSettingsDialog d = ModalAnswers.onEdt(new Callable<RecordingSettingsDialog>() {
				public RecordingSettingsDialog call() {
					RecordingSettingsDialog dialog = new RecordingSettingsDialog();
					dialog.setProjectSettings(project);
					dialog.setLimits(new License(1, "test", 'F', 0, "", "", 0, new ArrayList()));
					dialog.setTimeRangeModel(new TimeRangeModel());
					dialog.setSettings(new AppSettings());
					dialog.buildUi();
					return dialog;
				}
			});
			// invokeLater and not onEdt, so the test thread is not blocked and can poll for the
			// dialog to appear.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					d.showDialog(new DialogRequest());
				}
			});
			// Up to 100 polls of 100 ms, about 10 s.
			for (int i = 0; i < 100 && !d.isShowing(); i++)
				Thread.sleep(100);
			assertTrue(d.isShowing());

			// No answers are given, so the too-high retention message gets OK_OPTION and is
			// recorded.
			ModalAnswers answers = ModalAnswers.start();
			ModalAnswers.onEdt(new Callable<Object>() {
				public Object call() {
					// pick the 250 ms preset in the combo, as the user does
					d.pollIntervalBox.setSelectedIndex(2);
					// The popup listeners are called by hand, with a null event, so the combo acts
					// as if its popup closed after the pick.
					for (PopupMenuListener l : d.pollIntervalBox.getPopupMenuListeners())
						l.popupMenuWillBecomeInvisible(null);
					// The last check shows that 2 of this unit is stored as 2 * 3600000 ms.
					d.retentionUnitBox.setSelectedIndex(1);
					d.retentionField.setText("3");
					d.okAction.actionPerformed(null);
					return null;
				}
			});
			// The refused OK leaves the dialog open.
			assertTrue(d.isShowing());
			assertEquals(Messages.getString("field.dataretentiontimeframe.toohigh"), answers.messages.get(0));

			ModalAnswers.onEdt(new Callable<Object>() {
				public Object call() {
					d.retentionField.setText("2");
					d.okAction.actionPerformed(null);
					return null;
				}
			});
			answers.stop();
			assertTrue(!d.isShowing());
			// Cached values are dropped so the getters below read what OK stored.
			project.clearCache();
			assertEquals(250, project.getSampleIntervalMillis());
			// Expected 1000, not the 5000 set above, so the OK press also changes the snapshot
			// interval after the 250 ms poll pick.
			assertEquals(1000, project.getSnapshotIntervalMillis());
			assertEquals(2 * 3600000L, project.getDataRetentionTimeframe());
		} finally {
			pool.dispose();
			store.close();
		}
	}
}
