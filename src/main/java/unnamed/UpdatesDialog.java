package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Shows an update check or download with its progress.
 */
public class UpdatesDialog extends SizeAwareDialog {

	/**
	 * OK button.
	 */
	private JButton okButton = new JButton(Messages.getString("general.ok"));

	/**
	 * Cancel button.
	 */
	private JButton cancelButton = new JButton(Messages.getString("general.cancel"));

	/**
	 * More information button.
	 */
	private JButton moreInfoButton = new JButton(
			Messages.getString("dlg.UpdatesDialog.moreinfo"));

	/**
	 * Download progress bar.
	 */
	private JProgressBar progressBar;

	/**
	 * Update state machine the dialog shows.
	 */
	UpdateDialogController controller;

	@Injectable
	public void setController(UpdateDialogController controller) {
		this.controller = controller;
	}

	/**
	 * the download progress.
	 */
	private TransferCounter downloadProgress;

	@Injectable
	public void setDownloadProgress(TransferCounter downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Message display.
	 */
	private WrappingTextArea messageLabel;

	/**
	 * Constructor.
	 */
	public UpdatesDialog() {
		super(Messages.getString("dlg.UpdatesDialog.title"), (byte) 0);
	}

	/**
	 * Refreshes the dialog from the update state.
	 * @param event the update event
	 */
	@EventSubscriber(eventClass = UpdateEvent.class)
	public void refresh(UpdateEvent event) {
		messageLabel.setText(controller.getMessage());
		moreInfoButton.setEnabled(controller.getCanInfo());
		cancelButton.setEnabled(controller.getCanCancel());
		okButton.setEnabled(controller.getCanOk());

		final UpdateState state = controller.getState();
		// The bar spins without a bar length only while checking or cancelling a check; in every
		// other state it shows the byte counts.
		progressBar.setIndeterminate(state.equals(UpdateState.CHECKING)
				|| state.equals(UpdateState.CANCELLING_CHECKING));

		// Posts the show/hide to the event queue only when the visibility wanted differs from the
		// current one; a dialog that is already in the wanted state is left alone.
		if (isVisible() != controller.getVisible()) {
			SwingUtilities.invokeLater(new VisibilityUpdater(this));
		}
	}

	/**
	 * Builds the UI.
	 */
	@InitMethod
	public void buildUi() {
		JPanel p;
		JPanel panel;

		messageLabel = new WrappingTextArea();

		// Add the progress bar
		progressBar = new UpdateProgressBar();
		// Starts from a 0..0 range so no progress shows until the first progress event sets real
		// byte counts.
		progressBar.setMaximum(0);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setString("foo");

		// Add the buttons
		panel = new JPanel();
		panel.setLayout(new MigLayout("insets 0"));
		panel.add(cancelButton, "sg a, gap unrelated");
		panel.add(moreInfoButton, "sg a, gap unrelated");
		panel.add(okButton, "sg a, gap unrelated");
		getRootPane().setDefaultButton(okButton);

		moreInfoButton.addActionListener(new InfoButtonListener(this));

		cancelButton.addActionListener(new CancelButtonListener(this));

		okButton.addActionListener(new OkButtonListener(this));

		p = new JPanel();
		// The single column is at least 400 and prefers 600 pixels wide.
		p.setLayout(new MigLayout("", "[400:600:]"));

		p.add(messageLabel, "grow, wrap, height 50");
		p.add(progressBar, "grow, wrap");
		p.add(panel, "align right, gaptop 30, wrap");

		add(p);
		this.pack();

		// Subscribes only once the widgets exist, since refresh and updateProgress read the bar
		// and the label.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	@Override
	protected final String getSettingsPrefix() {
		return "ui.UpdatesDialog";
	}

	@EventSubscriber(eventClass = ProgressEvent.class)
	public void updateProgress(ProgressEvent event) {
		// Sets the maximum before the value, so the bar does not clamp the value to the old maximum.
		progressBar.setMaximum(downloadProgress.getTotalBytes());
		progressBar.setValue(downloadProgress.getByteCounter());
	}
}
