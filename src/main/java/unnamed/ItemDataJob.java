package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import foxtrot.Job;

/**
 * Foxtrot job that loads chart data for the given window with the owner's moving average setting.
 */
final class ItemDataJob extends Job {
	private TimeRange window;
	private ChartController owner;

	ItemDataJob(ChartController owner, TimeRange window) {
		this.owner = owner;
		this.window = window;
	}

	/**
	 * Loads every selected item for the window, in the order of the selected items.
	 */
	public final Object run() {
		ArrayList series = new ArrayList();
		for (Iterator iter = owner.getSelectedItemsModel().getItems().iterator(); iter.hasNext();) {
			SeriesName item = (SeriesName) iter.next();
			series.add(owner.chartSource.fetchData(window, item, owner.lineChartMovAvg));
		}
		return series;
	}
}
