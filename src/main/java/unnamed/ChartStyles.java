package unnamed;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * Creation and common look of the time-series charts drawn into images.
 */
public final class ChartStyles {

	private ChartStyles() {
	}

	/**
	 * A time-series chart with a legend; a null renderer keeps the default line renderer.
	 */
	public static JFreeChart createTimeSeriesChart(String title, XYDataset dataset, XYItemRenderer renderer) {
		// No axis labels, a legend, no tooltips and no URLs.
		JFreeChart chart = ChartFactory.createTimeSeriesChart(title, null, null, dataset, true, false, false);
		if (renderer != null) {
			chart.getXYPlot().setRenderer(renderer);
		}
		return chart;
	}

	/**
	 * White plot with grey grid lines and the series palette of ChartPaintSupplier, for a chart of
	 * the given height in pixels.
	 */
	public static void applyChartStyle(JFreeChart chart, int height) {
		chart.setBackgroundPaint(Color.white);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		// Each chart gets a fresh supplier, so its series take colours from the start of the
		// palette.
		plot.setDrawingSupplier(new ChartPaintSupplier((byte) 0));
	}
}
