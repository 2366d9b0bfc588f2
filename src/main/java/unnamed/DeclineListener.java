/*
 * Button handler that records a declined license and hides the dialog, leaving accepted false for
 * whoever showed it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DeclineListener implements ActionListener {
    private LicenseDialog dialog;

	public DeclineListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
        dialog.log.info("declined, exiting.");
        dialog.accepted = false;
        dialog.setVisible(false);
    }

}
