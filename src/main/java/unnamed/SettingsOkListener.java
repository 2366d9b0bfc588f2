package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK of the recording settings dialog: checks the input, asks before deleting recorded data when
 * the intervals changed, saves the settings and hides the dialog. Closing the window does the same.
 */
final class SettingsOkListener implements ActionListener {
	private RecordingSettingsDialog dialog;

	SettingsOkListener(RecordingSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Invalid input keeps the dialog open, with nothing deleted or saved.
		if (!dialog.validateInputs())
			return;
		if (dialog.isDirty()) {
			// Declining the delete also keeps the dialog open, with the changed values still in
			// it.
			if (!dialog.confirmDelete())
				return;
			dialog.dataSourceFactory.dataPurger.deleteAllData();
			// The view follows, as after a load: the data range of what is left, then all of it.
			dialog.timeRangeModel.setDataRange((TimeRange) SwingTasks.postJob(new RefreshJob(dialog.dataSourceFactory)));
			dialog.timeRangeModel.resetWindow();
		}
		dialog.notifyClosed();
		dialog.setVisible(false);
	}
}
