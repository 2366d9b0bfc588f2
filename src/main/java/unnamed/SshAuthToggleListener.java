package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the SSH secret field label between the password and the private key caption
 * and shows/hides the key passphrase row accordingly.
 */
final class SshAuthToggleListener implements ActionListener {
	private ConnectionSettingsDialog dialog;

	SshAuthToggleListener(ConnectionSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Switching the auth type always clears the secret field, because a password and a key
		// file path must not be mixed up.
		boolean isKey = dialog.sshKeyRadio.isSelected();
		if (isKey) {
			dialog.authLabel.setText(Messages.getString("field.sshprivatekey"));
			dialog.sshSecretField.setText("");
			// An echo char of 0 shows the key file path as plain text; passwords are masked with
			// '*'.
			dialog.sshSecretField.setEchoChar((char)0);
		} else {
			dialog.sshKeyPassField.setText("");
			dialog.authLabel.setText(Messages.getString("field.sshpassword"));
			dialog.sshSecretField.setText("");
			dialog.sshSecretField.setEchoChar('*');
		}
		dialog.chooseKeyButton.setVisible(isKey);
		dialog.sshKeyPassLabel.setVisible(isKey);
		dialog.sshKeyPassField.setVisible(isKey);
	}
}
