/*
 * Swing dialog for editing the recording poll interval, store interval, slow-query threshold and
 * data retention. Setters marked @Injectable supply the license, data source factory, time-range
 * model and project settings, and buildUi fills the combo boxes, lays out the form and subscribes
 * to events. A DialogRequest event runs showDialog, which copies the current values into the
 * fields and snapshots the two intervals. validateInputs parses the fields back into the long
 * fields, isDirty compares the intervals with the snapshot, and notifyClosed posts a
 * SettingsSaveJob.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.LinkedHashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class RecordingSettingsDialog extends SizeAwareDialog {

	private Logger logger = Logger.getLogger(getClass());
	/**
	 * Holds notSelectedItem first, then the poll options in insertion order.
	 */
	JComboBox pollIntervalBox = new JComboBox();
	JTextField pollIntervalField = new JTextField();
	JTextField storeIntervalField = new JTextField();
	JTextField slowQueryField = new JTextField();
	JTextField retentionField = new JTextField();
	JComboBox retentionUnitBox = new JComboBox();
	private JButton okButton = new JButton(Messages.getString("general.ok"));
	private JButton cancelButton = new JButton(
			Messages.getString("general.cancel"));

	/**
	 * Values accepted by validateInputs; retention is in milliseconds, a count times the chosen
	 * unit's length.
	 */
	long pollInterval;
	long storeInterval;
	long slowQueryThreshold;
	long retention;

	/**
	 * Interval values at the time the fields were filled; isDirty compares against them.
	 */
	long savedPollInterval;
	long savedStoreInterval;

	/**
	 * LinkedHashSet keeps insertion order, so the combo boxes list options in the order they were
	 * added.
	 */
	LinkedHashSet pollIntervalOptions = new LinkedHashSet();
	private LinkedHashSet retentionUnits = new LinkedHashSet();
	ProjectSettings projectSettings;
	TimeRangeModel timeRangeModel;
	DataSourceFactory dataSourceFactory;
	License limits;
	/**
	 * Placeholder at index 0 of pollIntervalBox; validateInputs rejects it while it is still
	 * selected.
	 */
	NamedRange notSelectedItem = new NamedRange(this, Messages
			.getString("dlg.RecordingSettingsDialog.notselected"), 0, 0);

	DocumentListener documentListener = new SelectionSyncListener(this);
	ActionListener okAction = new SettingsOkListener(this);
	private ActionListener cancelAction = new SettingsCancelListener(this);
	private ComboBoxHandler comboListener = new ComboBoxHandler(this);

	@Injectable
	public void setLimits(License x) {
		this.limits = x;
	}

	@Injectable
	public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;
	}

	public RecordingSettingsDialog() {
		super(Messages.getString("dlg.RecordingSettingsDialog.title"), (byte) 0);
	}

	@Injectable
	public void setTimeRangeModel(TimeRangeModel timeRangeModel) {
		this.timeRangeModel = timeRangeModel;
	}

	@Injectable
	public void setProjectSettings(ProjectSettings projectSettings) {
		this.projectSettings = projectSettings;
	}

	@InitMethod
	public void buildUi() {

		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.100"), 100, 1000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.250"), 250, 1000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.1000"), 1000, 5000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.3000"), 3000, 15000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.10000"), 10000, 60000));
		// Units run from shortest to longest, and showDialog's unit choice relies on this order to
		// pick the largest exact unit. Lengths are milliseconds: 60000 per minute, 3600000 per
		// hour, 86400000 per day.
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.minutes"), 60000));
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.hours"), 3600000));
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.days"), 3600000 * 24));

		// Added first, so a fresh combo box starts with no poll interval chosen.
		pollIntervalBox.addItem(notSelectedItem);
		for (Iterator it = pollIntervalOptions.iterator(); it.hasNext();) {
			NamedRange option = (NamedRange) it.next();
			pollIntervalBox.addItem(option);
		}
		for (Iterator it = retentionUnits.iterator(); it.hasNext();) {
			LabeledTimestamp option = (LabeledTimestamp) it.next();
			retentionUnitBox.addItem(option);
		}

		okButton.addActionListener(okAction);
		cancelButton.addActionListener(cancelAction);
		pollIntervalBox.addActionListener(comboListener);
		pollIntervalBox.addPopupMenuListener(comboListener);

		{
			Container contentPane = getContentPane();
			// Four columns: labels, then cells with 50, 150 and 150 pixel minimum and preferred
			// widths; rows come in label-and-info pairs, with wider gaps between settings.
			contentPane.setLayout(new MigLayout("",
					"[][50:50:][150:150:][150:150:]",
					"20[][]25[][]25[][]20[]"));
			contentPane.add(new JLabel(Messages.getString("field.pollinterval")),
					"align right");
			contentPane.add(pollIntervalBox, "grow, span 2, wrap");
			contentPane.add(new JLabel(""), "");
			contentPane.add(
					new HeaderLabel(
							Messages.getString("dlg.RecordingSettingsDialog.pollintervalinfo")),
					"growx, span 3, wrap");

			contentPane.add(new JLabel(Messages
					.getString("field.slowquerythreshold")), "align right");
			contentPane.add(slowQueryField, "grow, span 2");
			contentPane.add(new JLabel(Messages
					.getString("field.slowquerythreshold.ms")), "wrap");
			contentPane.add(new JLabel(""), "");
			contentPane
					.add(new HeaderLabel(
							Messages.getString("dlg.RecordingSettingsDialog.slowquerythresholdinfo")),
							"growx, span 3, wrap");

			contentPane.add(
					new JLabel(Messages.getString("field.dataretentiontimeframe")),
					"align right");
			contentPane.add(retentionField, "grow");

			contentPane.add(retentionUnitBox, "grow, wrap");
			contentPane.add(new JLabel(""), "");
			contentPane.add(new HeaderLabel(Messages
					.getString("dlg.RecordingSettingsDialog.dataretentioninfo")),
					"growx, span 3, wrap");

			JPanel panel = new JPanel();
			panel.setLayout(new MigLayout("insets 0"));
			// Size group a gives both buttons the same width, at least 100.
			panel.add(cancelButton, "sg a, width 100::");
			panel.add(okButton, "sg a, gap unrelated");

			contentPane.add(panel, "span 4, align center, wrap");
		}

		// Enter in a field triggers OK.
		getRootPane().setDefaultButton(okButton);
		pack();
		pack();
		addWindowListener(new SettingsCloseAdapter(this));

		// Registers the annotated subscriber methods, so from this point showDialog receives
		// DialogRequest events.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	private void addPollIntervalOptions() {
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.100"), 100, 1000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.250"), 250, 1000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.1000"), 1000, 5000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.3000"), 3000, 15000));
		pollIntervalOptions.add(new NamedRange(this, Messages
				.getString("field.pollinterval.10000"), 10000, 60000));
	}

	private void addRetentionUnits() {
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.minutes"), 60000));
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.hours"), 3600000));
		retentionUnits.add(new LabeledTimestamp(Messages
				.getString("field.timeunit.days"), 3600000 * 24));
	}

	@EventSubscriber(eventClass = DialogRequest.class)
	public void showDialog(DialogRequest parent) {

		SwingTasks.postJobWithProgress(new StateCopyJob(this));

		// Snapshot taken before any edit, so isDirty sees only changes made since the fields were
		// filled.
		savedPollInterval = pollInterval;
		savedStoreInterval = storeInterval;

		pollIntervalField.setText(String.valueOf(pollInterval));
		storeIntervalField.setText(String.valueOf(storeInterval));
		slowQueryField.setText(String.valueOf(slowQueryThreshold));

		// Invokes the listener directly with a null event so it runs once for the text just set;
		// it must therefore accept null.
		documentListener.changedUpdate(null);
		// Starts with the first, shortest unit; the loop keeps the last unit that divides
		// retention exactly. For example, 7200000 divides by minutes and hours but not days, so
		// hours is chosen and the field shows 2; 5400000 leaves minutes and 90; 0 divides by every
		// unit and picks days.
		LabeledTimestamp unit = (LabeledTimestamp) retentionUnits.iterator()
				.next();
		for (Iterator it = retentionUnits.iterator(); it.hasNext();) {
			LabeledTimestamp suggestedUnit = (LabeledTimestamp) it.next();
			if (retention % suggestedUnit.timestamp == 0)
				unit = suggestedUnit;
		}
		retentionUnitBox.setSelectedItem(unit);
		retentionField
				.setText(String.valueOf(retention / unit.timestamp));

		setVisible(true);
	}

	/**
	 * Same refill as showDialog, without showing the window.
	 */
	private void revertFields() {

		SwingTasks.postJobWithProgress(new StateCopyJob(this));

		savedPollInterval = pollInterval;
		savedStoreInterval = storeInterval;

		pollIntervalField.setText(String.valueOf(pollInterval));
		storeIntervalField.setText(String.valueOf(storeInterval));
		slowQueryField.setText(String.valueOf(slowQueryThreshold));

		documentListener.changedUpdate(null);
		LabeledTimestamp unit = (LabeledTimestamp) retentionUnits.iterator().next();
		for (Iterator it = retentionUnits.iterator(); it.hasNext();) {
			LabeledTimestamp suggestedUnit = (LabeledTimestamp) it.next();
			if (retention % suggestedUnit.timestamp == 0)
				unit = suggestedUnit;
		}
		retentionUnitBox.setSelectedItem(unit);
		retentionField.setText(String.valueOf(retention / unit.timestamp));
	}

	void notifyClosed() {
		// Hands saving to a SettingsSaveJob run with progress.
		SwingTasks.postJobWithProgress(new SettingsSaveJob(this));
	}

	/**
	 * Checks run in order because each minimum comes from an earlier value: store must be at least
	 * poll, and slow query at least twice poll. The first failure warns, focuses its field and
	 * returns false. The fields are assigned only after every check passes, so a failed attempt
	 * keeps the previous values.
	 */
	boolean validateInputs() {
		if (notSelectedItem.equals(pollIntervalBox.getSelectedItem())) {
			showWarning(Messages.getString("field.pollinterval.error.empty"));
			pollIntervalBox.grabFocus();
			return false;
		}

		Long poll = parseField(pollIntervalField, "field.pollinterval", 100);
		if (poll == null)
			return false;

		Long store = parseField(storeIntervalField, "field.storeinterval", poll);
		if (store == null)
			return false;

		// Suggests the next multiple above: poll 250 and store 1100 give 1100 % 250 = 100, so req
		// = 1000 + 250 = 1250.
		if (store % poll != 0) {
			long req = (store - (store % poll)) + poll;
			showWarning("The store interval must be a multiple of the poll interval (e.g."
					+ req + ").");
			storeIntervalField.grabFocus();
			return false;
		}

		// poll << 1 doubles the poll value, so 250 gives a minimum of 500.
		Long slowQuery = parseField(slowQueryField, "field.slowquerythreshold",
				poll << 1);
		if (slowQuery == null)
			return false;

		Long retentionValue = parseField(retentionField,
				"field.dataretentiontimeframe", 1);
		if (retentionValue == null)
			return false;

		// The local retention shadows the field until the assignment below; 3 hours gives 3 *
		// 3600000 = 10800000, which is checked against the license maximum runtime.
		long retention = retentionValue
				* ((LabeledTimestamp) retentionUnitBox.getSelectedItem()).timestamp;
		if (retention > limits.getMaxRuntimeMs()) {
			showWarning(Messages.getString("field.dataretentiontimeframe.toohigh"));
			retentionField.grabFocus();
			return false;
		}

		this.pollInterval = poll;
		this.storeInterval = store;
		this.slowQueryThreshold = slowQuery;
		this.retention = retention;
		return true;
	}

	protected final boolean isDirty() {
		// Only the two intervals count, so slow-query or retention edits alone never make the
		// dialog dirty.
		if (pollInterval == savedPollInterval
				&& storeInterval == savedStoreInterval)
			return false;

		// An empty data range also means not dirty.
		if (timeRangeModel.getDataRange().isEmpty())
			return false;

		return true;
	}

	/**
	 * Options are yes then no, with no as the initial choice; only index 0 returns true, so
	 * closing the prompt counts as no.
	 */
	protected final boolean confirmDelete() {
		Object options[] = new Object[] {
				Messages.getString("dlg.recsetdelete.yes"),
				Messages.getString("dlg.recsetdelete.no") };
		int selection = JOptionPane.showOptionDialog(this, Messages
				.getString("dlg.recsetdelete.text"), Messages
				.getString("dlg.recsetdelete.title"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				options, options[1]);
		if (selection == 0)
			return true;
		return false;
	}

	/**
	 * Message keys are built by suffix, such as field.storeinterval.error.toolow, formatted with
	 * minValue. parseLong rejects spaces, so " 5" is reported as not numeric, while a parsed
	 * negative fails the minimum check instead.
	 */
	final Long parseField(JTextField field, String msgKey, long minValue) {
		if (field.getText().isEmpty()) {
			showWarning(Messages.getString(msgKey + ".error.empty"));
			field.grabFocus();
			return null;
		}
		long value = 0;
		try {
			value = Long.parseLong(field.getText());
		} catch (NumberFormatException e) {
			showWarning(Messages.getString(msgKey + ".error.notnumeric"));
			field.grabFocus();
			return null;
		}

		if (value < minValue) {
			showWarning(Messages.getFormatted(msgKey + ".error.toolow", Long.valueOf(
					minValue)));
			field.grabFocus();
			return null;
		}

		return value;
	}

	final void showWarning(String msg) {
		JOptionPane.showMessageDialog(this, msg, Messages
				.getString("general.error"), JOptionPane.WARNING_MESSAGE);
	}

	@Override
	protected final String getSettingsPrefix() {
		return "ui.RecordingSettingsDialog";
	}
}
