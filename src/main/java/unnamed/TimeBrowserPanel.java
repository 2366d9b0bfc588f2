package unnamed;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

import org.bushe.swing.event.annotation.EventSubscriber;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DatasetChangeEvent;

/**
 * The chart body: the time-series chart of the selected series over the visible window, with a
 * scrolling column of preset buttons beside it. It follows the controller's events.
 */
public class TimeBrowserPanel extends JPanel {

	/**
	 * Preset URLs in the order of their buttons (the report's order).
	 */
	private static final String[] PRESET_URLS = { "Threads", "Tables", "Schemas", "Users", "Ips", "States", "Cons",
			"Questions", "Com", "Locks", "Net", "HandlerRead", "HandlerWrite", "Scans", "QCache", "MyISAMCache",
			"InnodbCache", "InnodbDisk", "TempTables", "Master", "Slave", "Cost" };

	/**
	 * Package-private so the TimeBrowser listener classes can reach it through their owner.
	 */
	ChartController model;
	private ReportRegistry presets;

	private JFreeChart chart;
	private ZoomingChartPanel chartPanel;
	private GradientAreaRenderer areaRenderer;
	private XYLineAndShapeRenderer lineRenderer;
	private TextTitle subtitle;
	private ButtonGroup presetButtons = new ButtonGroup();

	@Injectable
	public void setModel(ChartController model) {
		this.model = model;
	}

	@Injectable
	public void setPresets(ReportRegistry presets) {
		this.presets = presets;
	}

	@InitMethod
	public void buildPanel() {
		setLayout(new MigLayout("fill, insets 0", "[grow][]", "[grow]"));
		setBackground(Theme.getWhite());

		// The chart shares the selected items model's dataset, so redraw only has to signal a
		// change.
		chart = ChartStyles.createTimeSeriesChart(null, model.getSelectedItemsModel().getDataset(), null);
		ChartStyles.applyChartStyle(chart, 320);
		subtitle = new TextTitle(" ");
		chart.addSubtitle(subtitle);
		chartPanel = new ZoomingChartPanel(this, chart);
		// Needs chartPanel, so it is built after it.
		areaRenderer = new GradientAreaRenderer(chartPanel);
		// Lines only, with no shapes at the data points.
		lineRenderer = new XYLineAndShapeRenderer(true, false);
		// The first series is drawn first, so the later (usually smaller) areas stay visible.
		chart.getXYPlot().setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
		add(chartPanel, "grow");

		JPanel presetPanel = new JPanel(new MigLayout("insets 0, gap 0, wrap 1", "[fill]"));
		presetPanel.setOpaque(false);
		// Every URL here must resolve to a preset, as its title and subtitle are read at once.
		for (int i = 0; i < PRESET_URLS.length; i++) {
			ItemSource preset = presets.get(PRESET_URLS[i]);
			JToggleButton button = new JToggleButton(preset.getTitle());
			button.setToolTipText(preset.getSubtitle());
			// The title is the action command that onPresetChanged compares with the selected
			// preset.
			button.setActionCommand(preset.getTitle());
			button.addActionListener(model.createPresetAction(preset));
			presetButtons.add(button);
			presetPanel.add(button);
		}
		// The column is taller than the body may grow, so it scrolls and the chart keeps the
		// body's whole height.
		JScrollPane presetScroll = new JScrollPane(presetPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		presetScroll.setBorder(null);
		// Scrolls 16 pixels per wheel or arrow step.
		presetScroll.getVerticalScrollBar().setUnitIncrement(16);
		add(presetScroll, "growy");

		// Sets the renderer and titles before the first redraw; the handlers never read their
		// event argument.
		onChartTypeChanged(null);
		onTitleChanged(null);
		// Subscribed before the Threads preset is shown, so any events that step publishes reach
		// this panel.
		EventSubscriberRegistrar.subscribeAnnotated(this);
		// The start shows a blank project, which opens with the Threads preset like any other.
		model.showThreadsPreset();
	}

	/**
	 * The dataset does not notify by itself, so each redraw forces the change through the plot and
	 * sets the time axis to the visible window.
	 */
	@EventSubscriber(eventClass = ChartUpdateEvent.class)
	public void onChartUpdate(ChartUpdateEvent e) {
		redraw();
	}

	@EventSubscriber(eventClass = ChartRedrawEvent.class)
	public void onRedraw(ChartRedrawEvent e) {
		redraw();
	}

	@EventSubscriber(eventClass = MovingAverageChangedEvent.class)
	public void onMovingAverageChanged(MovingAverageChangedEvent e) {
		redraw();
	}

	private void redraw() {
		XYPlot plot = chart.getXYPlot();
		// Forces the change through the plot, since the dataset does not notify by itself.
		plot.datasetChanged(new DatasetChangeEvent(this, plot.getDataset()));
		TimeRange window = model.getAxisModel().getWindowRange();
		// An empty window lets the axis fit the data. Otherwise the axis shows exactly the window,
		// in epoch milliseconds.
		if (window.isEmpty()) {
			plot.getDomainAxis().setAutoRange(true);
		} else {
			plot.getDomainAxis().setRange(window.getStart().getTime(), window.getEnd().getTime());
		}
	}

	@EventSubscriber(eventClass = ChartTitleChangedEvent.class)
	public void onTitleChanged(ChartTitleChangedEvent e) {
		chart.setTitle(model.getChartTitle());
		subtitle.setText(model.getChartInfo());
	}

	@EventSubscriber(eventClass = ChartTypeChangedEvent.class)
	public void onChartTypeChanged(ChartTypeChangedEvent e) {
		// Any chart type other than XY_AREA uses the line renderer.
		chart.getXYPlot().setRenderer(ChartType.XY_AREA.equals(model.getChartType()) ? areaRenderer : lineRenderer);
	}

	/**
	 * Marks the button of the chosen preset; none is marked once series are chosen by hand.
	 */
	@EventSubscriber(eventClass = PresetChangedEvent.class)
	public void onPresetChanged(PresetChangedEvent e) {
		// Clearing first leaves no button marked when the selected preset matches none, as with
		// series picked by hand.
		presetButtons.clearSelection();
		for (Enumeration buttons = presetButtons.getElements(); buttons.hasMoreElements();) {
			AbstractButton button = (AbstractButton) buttons.nextElement();
			// A null selected preset matches no button.
			if (button.getActionCommand().equals(model.getSelectedPreset())) {
				button.setSelected(true);
			}
		}
	}
}
