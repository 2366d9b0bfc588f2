/*
 * Tests the connection described by a ConnectionSettingsDialog. After the dialog validates its
 * fields, it builds ConnectionSettings from the server, port, username and password fields and,
 * when SSH is enabled, overwrites host, port, username and credentials with the SSH tunnel fields.
 * It then turns the progress bar to indeterminate and starts a ConnectWorker with execute.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TestConnectionListener implements ActionListener {
    final ConnectionSettingsDialog dialog;

    TestConnectionListener(ConnectionSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Nothing is built when validation fails; the Integer.parseInt calls below throw
        // NumberFormatException on non-numeric text, so they depend on this check.
        if (!dialog.validateInput()) {
            return;
        }

        ConnectionSettings settings = new ConnectionSettings(dialog.serverField.getText(),
                                                             Integer.parseInt(dialog.portField.getText()),
                                                             dialog.usernameField.getText(),
                                                             dialog.passwordField.getPassword());

        if (dialog.sshEnabledRadio.isSelected()) {
            // In key mode, the secret field holds the key file path, read as a String, and the key
            // passphrase field supplies the passphrase; the password becomes an empty array.
            if (dialog.sshKeyRadio.isSelected()) {
                String sshServer = dialog.sshServerField.getText();
                int sshPort = Integer.parseInt(dialog.sshPortField.getText());
                String sshUsername = dialog.sshUsernameField.getText();
                String sshKeyPath = new String(dialog.sshSecretField.getPassword());
                char[] sshPassphrase = dialog.sshKeyPassField.getPassword();

                settings.configured = true;
                settings.host = sshServer;
                settings.port = sshPort;
                settings.username = sshUsername;
                settings.setAuthType(AuthType.KEY);
                settings.password = new char[0];
                settings.keyPath = sshKeyPath;
                settings.passphrase = sshPassphrase;
            } else {
                // In password mode, the secret field is the SSH password, while keyPath and
                // passphrase are set to empty values, so nothing from key mode carries over.
                String sshServer = dialog.sshServerField.getText();
                int sshPort = Integer.parseInt(dialog.sshPortField.getText());
                String sshUsername = dialog.sshUsernameField.getText();
                char[] sshPassword = dialog.sshSecretField.getPassword();

                settings.configured = true;
                settings.host = sshServer;
                settings.port = sshPort;
                settings.username = sshUsername;
                settings.setAuthType(AuthType.PASSWORD);
                settings.password = sshPassword;
                settings.keyPath = "";
                settings.passphrase = new char[0];
            }
        }

        // The progress bar is indeterminate because the connect time is unknown; the worker
        // receives this listener and the dialog along with the settings.
        dialog.progressBar.setIndeterminate(true);
        new ConnectWorker(this, dialog, settings).execute();
    }
}
