/*
 * Shows a table model's rows as a pie chart beside a scrolling table, with a localized header
 * above both. A subclass calls initialize once, giving the chart title and the model. That call
 * builds the layout, the chart and the table, and registers the panel as a listener on the model.
 * Each later model change runs tableChanged, which refills the shared dataset from column 1 (the
 * slice key) and column 2 (a Double value) and puts a freshly built chart in place. When there are
 * more than eight rows, every row past the seventh is folded into one localized "other" slice.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.miginfocom.swing.MigLayout;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.ui.RectangleInsets;

public abstract class AbstractPieChartPanel extends JPanel implements TableModelListener {

	/**
	 * Upper bound on the number of slices; with more rows than this, MAX_SLICES-1 rows keep their
	 * own slice and the last slice sums the rest.
	 */
	private static final int MAX_SLICES = 8;
	
	private DefaultPieDataset dataset;
	private ListTableModel tableModel;
	private ChartPanel chartPanel;
	private String title;
	
	/**
	 * Message key for the header label; it is read once, inside initialize.
	 */
	protected abstract String getTitleKey();
	/**
	 * Must run before any model event reaches this panel, because tableChanged dereferences
	 * chartPanel, dataset and tableModel, and those are only set here.
	 */
	protected final void initialize(String title, ListTableModel tableModel){
	    	
		this.title = title;
		this.tableModel = tableModel;
		
		// Two columns: the chart column grows up to 600 px and the table column grows beside it;
		// the first row holds the header, spanning both columns.
		setLayout(new MigLayout("insets 0", "[grow 50, ::600]0[grow 50]", "[][align top, grow]"));
		
		HeaderLabel headerLabel = new HeaderLabel(Messages.getString(getTitleKey()));
		add(headerLabel, "growx, span 2, wrap");

		dataset = new DefaultPieDataset();
		JFreeChart chart = createChart(this.title, dataset);
		chartPanel = new ChartPanel(chart,false,true,true,false,true);
		
		chartPanel.setMinimumDrawWidth(200);
		chartPanel.setMinimumDrawHeight(200);
		chartPanel.setMaximumDrawWidth(2000);
		chartPanel.setMaximumDrawHeight(2000);
		chartPanel.setRangeZoomable(false);
		add(chartPanel, "grow, width 200::600, height 150::2000");
		
		TruncatingTable table = new TruncatingTable(this.tableModel);
		table.setDefaultRenderer(Double.class, new ProgressCellRenderer());
	    table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
	    // Column 0 gets the swatch renderer whatever its class; the Double values in column 2 use
	    // the progress renderer.
	    table.getColumnModel().getColumn(0).setCellRenderer(new ColorSwatchRenderer());
		
		table.getModel().addTableModelListener(this);
		add(new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), "left, grow, width 200::, height 150::");
	    	
		// A null event fills the chart with the rows the model already holds at startup.
		tableChanged(null);
    }

	
	/**
	 * The final false builds the chart without a legend. This runs at startup and on every model
	 * change, so each change makes a new chart and plot over the same dataset.
	 */
	private JFreeChart createChart(String title, DefaultPieDataset dataset){
		
		GradientPiePlot plot = createPlot(dataset);
        
		JFreeChart chart = new JFreeChart(title, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        

        TextTitle chartTitle = chart.getTitle();
        chartTitle.setPaint(Theme.getDarkGray());
        return chart;
	}

	private static GradientPiePlot createPlot(DefaultPieDataset dataset){
		GradientPiePlot plot = new GradientPiePlot(dataset);
        plot.setInsets(new RectangleInsets(0.0, 5.0, 5.0, 5.0));
        plot.setBaseSectionOutlinePaint(ChartPaintSupplier.backgroundPaints[0]);
        plot.setBaseSectionOutlineStroke(ChartPaintSupplier.thickStrokes[0]);
        plot.setDrawingSupplier(new ChartPaintSupplier((byte) 0));
        
        plot.setMaximumLabelWidth(0.2);
        plot.setInteriorGap(0.03);
       
        return plot;
	}

	/**
	 * The old plot is detached from the dataset and removed from the panel first, so clearing and
	 * refilling the dataset does not notify the discarded chart.
	 */
	public void tableChanged(TableModelEvent e) {
		// clear and recreate chart
		
		((GradientPiePlot)chartPanel.getChart().getPlot()).setDataset(null);
		chartPanel.setChart(null);
		dataset.clear();
		
		// Example: with 10 rows, rows 0–6 become slices and the values of rows 7–9 are summed into
		// "other", giving 8 slices; with exactly 8 rows, each row keeps its own slice.
		if (tableModel.getRowCount() > MAX_SLICES){
			// rows beyond the first MAX_SLICES-1 are summed into one "other" slice
			double other = 0;
			for (int i = 0; i<tableModel.getRowCount(); i++){
				if (i < MAX_SLICES-1){
					// A key that appears again overwrites the earlier value in the dataset instead
					// of adding a slice.
					dataset.setValue((Comparable)tableModel.getValueAt(i, 1), (Double)tableModel.getValueAt(i, 2));
				} else {
					other += ((Double)tableModel.getValueAt(i, 2)).doubleValue();
				}
			}
			 
			dataset.setValue(Messages.getString("general.chartother"), other);
		} else {
			for (int i = 0; i<tableModel.getRowCount(); i++){
				dataset.setValue((Comparable)tableModel.getValueAt(i, 1), (Double)tableModel.getValueAt(i, 2));
			}
		}
	    chartPanel.setChart(createChart(this.title, dataset));
	}

	
}
