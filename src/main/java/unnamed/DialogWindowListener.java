package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog by its window button saves its bounds and hides it.
 */
final class DialogWindowListener extends WindowAdapter {
	private SizeAwareDialog dialog;

	DialogWindowListener(SizeAwareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		// Saved before hiding, while the window still has its final size and place.
		SizeAwareDialog.saveLocationOf(dialog);
		dialog.setVisible(false);
	}
}
