package unnamed;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * UpdateDialog
 */
public class UpdatesDialog extends SizeAwareDialog {

	/**
	 * 确定按钮.
	 */
	private JButton okButton = new JButton(Messages.getString("general.ok"));

	/**
	 * 取消按钮.
	 */
	private JButton cancelButton = new JButton(Messages.getString("general.cancel"));

	/**
	 * 标示更多信息的按钮.
	 */
	private JButton moreInfoButton = new JButton(
			Messages.getString("dlg.UpdatesDialog.moreinfo"));

	/**
	 * 进度计数器.
	 */
	private JProgressBar progressBar;

	/**
	 * 更新信息.
	 */
	UpdateDialogController updateInfo;

	@Injectable
	public void setUpdateInfo(UpdateDialogController updateInfo) {
		this.updateInfo = updateInfo;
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
	 * 信息显示.
	 */
	private WrappingTextArea messageLabel;

	/**
	 * Constructor.
	 */
	public UpdatesDialog() {
		super(Messages.getString("dlg.UpdatesDialog.title"), (byte) 0);
	}

	/**
	 * 根据更新信息刷新界面.
	 * @param event 更新事件
	 */
	@EventSubscriber(eventClass = UpdateEvent.class)
	public void refresh(UpdateEvent event) {
		messageLabel.setText(updateInfo.getMessage());
		moreInfoButton.setEnabled(updateInfo.getCanInfo());
		cancelButton.setEnabled(updateInfo.getCanCancel());
		okButton.setEnabled(updateInfo.getCanOk());

		final UpdateState state = updateInfo.getState();
		// The bar spins without a bar length only while checking or cancelling a check; in every
		// other state it shows the byte counts.
		progressBar.setIndeterminate(state.equals(UpdateState.CHECKING)
				|| state.equals(UpdateState.CANCELLING_CHECKING));

		// Posts the show/hide to the event queue only when the visibility wanted differs from the
		// current one; a dialog that is already in the wanted state is left alone.
		if (isVisible() != updateInfo.getVisible()) {
			SwingUtilities.invokeLater(new VisibilityUpdater(this));
		}
	}

	/**
	 * 创建UI.
	 */
	@InitMethod
	public void saveLocation() {
		JPanel p;
		JPanel panel;

		messageLabel = new WrappingTextArea();

		// 添加进度计数器
		progressBar = new UpdateProgressBar();
		// Starts from a 0..0 range so no progress shows until the first progress event sets real
		// byte counts.
		progressBar.setMaximum(0);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setString("foo");

		// 添加按钮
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
