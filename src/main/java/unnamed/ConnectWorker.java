package unnamed;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * The Test button's job: connects with the settings and runs the connection checks in the
 * background, then reports success, the missing privileges or the failure in the dialog.
 */
final class ConnectWorker extends SwingWorker<ConnectionTestResult, Object> {
	private final TestConnectionListener listener;
	private final ConnectionSettingsDialog dialog;
	private final ConnectionSettings settings;

	ConnectWorker(TestConnectionListener listener, ConnectionSettingsDialog dialog, ConnectionSettings settings) {
		this.listener = listener;
		this.dialog = dialog;
		this.settings = settings;
	}

	@Override
	protected final ConnectionTestResult doInBackground() {
		// Runs off the event thread, since connecting can block on the network.
		SingleConnectionDataSource dataSource = ConnectionFactory.connectWithSettings(settings, null, null);
		try {
			return ConnectionTester.testConnection(dataSource, settings);
		} finally {
			// Closes the connection and with it an SSH tunnel.
			dataSource.closeConnection();
		}
	}

	@Override
	protected final void done() {
		// done runs on the event thread, so the bar and the dialogs can be used here. The bar
		// stops before any message is shown.
		dialog.progressBar.setIndeterminate(false);
		ConnectionTestResult result;
		try {
			result = get();
		} catch (InterruptedException e) {
			// An interrupted wait shows nothing.
			return;
		} catch (ExecutionException e) {
			// An unknown or changed SSH host key is offered for acceptance.
			Throwable cause = RootCauseFinder.rootCause(e.getCause());
			if (cause instanceof HostKeyException) {
				ConnectionSettingsDialog.confirmHostKey((HostKeyException) cause);
			} else {
				// Other failures show the message of the direct cause, not of the root cause.
				dialog.showError(e.getCause().getMessage());
			}
			return;
		}
		if (result.warning != null) {
			// Missing privileges: the warning, then the GRANT statement that would add them.
			JOptionPane.showMessageDialog(dialog, result.warning + "\n\n" + result.grantStatement,
					Messages.getString("dlg.ConnectionSettingsDialog.test"), JOptionPane.WARNING_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(dialog, Messages.getString("dlg.ConnectionSettingsDialog.testok"),
					Messages.getString("dlg.ConnectionSettingsDialog.test"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
