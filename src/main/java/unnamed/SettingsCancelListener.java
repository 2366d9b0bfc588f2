package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the recording settings dialog: hides it without saving; the next showDialog reloads
 * the stored values.
 */
final class SettingsCancelListener implements ActionListener {
	private RecordingSettingsDialog dialog;

	SettingsCancelListener(RecordingSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only hides the dialog, so nothing typed into it is checked or saved.
		dialog.setVisible(false);
	}
}
