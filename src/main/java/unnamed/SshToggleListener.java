package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Enables/disables the SSH form fields based on the SSH checkbox
 * and clears them when disabled.
 */
final class SshToggleListener implements ActionListener {
	private ConnectionSettingsDialog dialog;

	SshToggleListener(ConnectionSettingsDialog connectionSettingsDialog) {
		this.dialog = connectionSettingsDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Despite the radio name, this state drives whether every SSH control is usable.
		boolean on=dialog.sshEnabledRadio.isSelected();
		dialog.sshServerField.setEnabled(on);
		dialog.sshPortField.setEnabled(on);
		dialog.sshUsernameField.setEnabled(on);
		dialog.sshSecretField.setEnabled(on);
		dialog.sshKeyRadio.setEnabled(on);
		dialog.sshPasswordRadio.setEnabled(on);
		dialog.sshKeyPassField.setEnabled(on);
		dialog.chooseKeyButton.setEnabled(on);

		// Turning SSH off resets the fields to empty and the port to the default 22, so stale
		// values are not saved with a disabled tunnel.
		if(!on){
			dialog.sshServerField.setText("");
			dialog.sshPortField.setText("22");
			dialog.sshUsernameField.setText("");
			dialog.sshSecretField.setText("");
			dialog.sshKeyPassField.setText("");
		}
		// Refresh auth-type-dependent visibility, keeping the chosen auth type (key when none is)
		(dialog.sshPasswordRadio.isSelected() ? dialog.sshPasswordRadio : dialog.sshKeyRadio).doClick();
	}
}
