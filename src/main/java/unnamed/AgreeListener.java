package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Records agreement and hides the dialog; whoever showed the dialog reads dialog.accepted
 * afterwards.
 */
public final class AgreeListener implements ActionListener {
    private LicenseDialog dialog;

	public AgreeListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
        dialog.log.debug("agreed");
        dialog.accepted = true;
        dialog.setVisible(false);
    }

}
