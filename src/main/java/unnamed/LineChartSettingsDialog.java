/*
 * Lets the user choose which series appear on the line chart and how much they are smoothed.
 * buildUi lays out an available-items list and a chart-items list. Between them it places up,
 * down, add and remove buttons wired to listener objects the constructor creates with this dialog.
 * It adds a 0..5 smoothing slider and a close button, then subscribes the dialog so a
 * ShowLineChartSettingsEvent shows it. Each time the dialog is shown, setVisible reloads both
 * lists and the slider from modal jobs, so buildUi and chartSettings must be set before it is
 * first shown.
 */
package unnamed;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class LineChartSettingsDialog extends SizeAwareDialog {

	private Logger log;

	/**
	 * Top slider value; buildUi gives the slider one tick and one label per step, 0 to 5.
	 */
	private static final int MAX_SMOOTH = 5;

	JList availableList;
	JList selectedList;

	private DefaultListModel availableModel;

	DefaultListModel selectedModel;

	ChartController chartSettings;

	ChartDataProvider dataProvider;

	private JSlider smoothSlider;

	private ActionListener addAction;

	private ActionListener removeAction;

	private ActionListener moveUpAction;

	private ActionListener moveDownAction;

	private ChangeListener smoothChangeListener;

	@Injectable
	public void setDataProvider(ChartDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	@Injectable
	public void setChartSettings(ChartController chartSettings) {
		this.chartSettings = chartSettings;
	}

	/**
	 * The listener objects take this dialog but are attached to the buttons and slider only later,
	 * in buildUi.
	 */
	public LineChartSettingsDialog() {
		super(Messages.getString("dlg.LineChartSettings.title"), (byte) 0);

		Logger.getLogger(getClass());
		addAction = new AddItemAction(this);
		removeAction = new RemoveItemListener(this);
		moveUpAction = new MoveUpListener(this);
		moveDownAction = new MoveDownListener(this);
		smoothChangeListener = new SliderChangeListener(this);
	}

	@InitMethod
	public void buildUi() {
		// Closing only hides the dialog, so the same instance and its models are reused and
		// refilled on the next show.
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		Container p = getContentPane();
		// Three columns, the outer two at least 200 pixels wide, with 10-pixel gaps around the
		// button column.
		p.setLayout(new MigLayout("", "[200::]10[]10[200::]", ""));
		String info = Messages.getString("dlg.LineChartSettingsDialog.info");
		p.add(new HeaderLabel(info), "growx, span 3, align left, wrap");

		p.add(new JLabel(Messages
				.getString("dlg.LineChartSettings.allitems")), "span 2");
		p.add(new JLabel(Messages.getString("dlg.LineChartSettings.chart")),
				"wrap");
		availableModel = new DefaultListModel();
		availableList = new JList(availableModel);
		// Several available items can be picked at once, while the chart list allows one selection
		// at a time.
		availableList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		availableList.setVisibleRowCount(-1);
		// The '!' fixes the scroll area at 250 by 200 pixels instead of treating that as a
		// preference.
		p.add(new JScrollPane(availableList), "width 250!, height 200!");

		JPanel buttonPanel = new JPanel();
		// Row constraints put a 20-pixel gap between the up/down pair and the add/remove pair;
		// size group 'a' gives all four buttons the same size.
		buttonPanel.setLayout(new MigLayout(
				"insets 0",	"",
				"[][]20[][]"));

		final JButton up = new JButton(Messages.getString("dlg.LineChartSettings.up"));
		up.addActionListener(moveUpAction);
		buttonPanel.add(up, "wrap, sg a");

		final JButton down = new JButton(Messages
				.getString("dlg.LineChartSettings.down"));
		down.addActionListener(moveDownAction);
		buttonPanel.add(down, "wrap, sg a");

		JButton addButton = new JButton(">>");
		addButton.addActionListener(addAction);
		buttonPanel.add(addButton, "wrap, sg a");

		final JButton removeButton = new JButton("<<");
		removeButton.addActionListener(removeAction);
		buttonPanel.add(removeButton, "wrap, sg a");

		p.add(buttonPanel, "aligny top");

		selectedModel = new DefaultListModel();
		selectedList = new JList(selectedModel);
		selectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectedList.setVisibleRowCount(-1);

		p.add(new JScrollPane(selectedList), "width 250!, height 200!, wrap");

		JPanel smoothP = new JPanel(new MigLayout("insets 0"));
		JLabel smoothLabel = new JLabel(Messages
				.getString("dlg.LineChartSettings.smooth"));
		smoothP.add(smoothLabel, "aligny center");

		smoothSlider = new JSlider(0, MAX_SMOOTH);
		smoothSlider.setMinorTickSpacing(1);
		smoothSlider.setMajorTickSpacing(1);
		smoothSlider.setPaintTicks(true);
		smoothSlider.setSnapToTicks(true);
		smoothSlider.setPaintLabels(true);
		smoothSlider.addChangeListener(smoothChangeListener);
		smoothP.add(smoothSlider, "wrap, width 150!");
		p.add(smoothP, "wrap");

		// close button
		JPanel footerPanel = new JPanel(new MigLayout("insets 0"));
		JButton closeButton = new JButton(Messages.getString("dlg.LineChartSettings.close"));
		closeButton.addActionListener(new DialogCloseListener(this));
		footerPanel.add(closeButton, "width 100::");
		p.add(footerPanel, "span 3, alignx center, wrap, gapy 10");

		pack();

		pack();
		setResizable(false);

		// Registration comes after the models and slider exist, because onOpen calls setVisible,
		// which fills them.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	@EventSubscriber(eventClass = ShowLineChartSettingsEvent.class)
	public void onOpen(ShowLineChartSettingsEvent e) {
		setVisible(true);
	}

	protected final String getSettingsPrefix() {
		return "ui.LineChartSettingsDialog";
	}

	@Override
	public void setVisible(boolean b) {
		if(b) {
			// The loaders run one after another under the default glass pane, available items
			// first; each model is cleared before filling so reopening does not duplicate entries.
			List avail = (List) SwingTasks.postJobModal(new LoadAvailableTask(this));

			this.availableModel.clear();
			for (Iterator it = avail.iterator(); it.hasNext();)
				this.availableModel.addElement(it.next());

			List sel = (List) SwingTasks.postJobModal(new SelectedItemsTask(this));
			this.selectedModel.clear();
			for (Iterator it = sel.iterator(); it.hasNext();)
				this.selectedModel.addElement(it.next());

			// The stored moving-average value is divided by 5 with integer division: 15 sets the
			// slider to 3, 12 sets it to 2. setValue notifies smoothChangeListener when the value
			// changes.
			this.smoothSlider.setValue(
					this.chartSettings.getLineChartMovAvg() / 5);
		}
		super.setVisible(b);
	}

	/**
	 * Same refill as setVisible(true), without showing the dialog.
	 */
	private void reloadLists() {
		List avail = (List) SwingTasks.postJobModal(new LoadAvailableTask(this));

		availableModel.clear();
		for (Iterator it = avail.iterator(); it.hasNext();)
			availableModel.addElement(it.next());

		List sel = (List) SwingTasks.postJobModal(new SelectedItemsTask(this));
		selectedModel.clear();
		for (Iterator it = sel.iterator(); it.hasNext();)
			selectedModel.addElement(it.next());

		smoothSlider.setValue(chartSettings.getLineChartMovAvg() / 5);
	}
}
