package unnamed;

import foxtrot.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Foxtrot job that loads data for a given list of items. Unlike ItemDataJob, it reads the window
 * range from the axis model while running and returns a map keyed by item.
 */
final class LoadSeriesJob extends foxtrot.Job {
	/**
	 * The items to load data for.
	 */
	private ArrayList items;
	/**
	 * The controller this job works for.
	 */
	private ChartController owner;

	/**
	 * Constructor.
	 * @param owner the controller this job works for.
	 * @param items the items to load data for
	 */
	LoadSeriesJob(ChartController owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}


	/**
	 * Loads each item's data for the current window range.
	 * @return a map from item to its data
	 */
	public final Object run() {
		Map seriesByItem = new LinkedHashMap();

		// Walks the items in list order; the linked map keeps that order for the caller. Each item
		// must be a SeriesName, or the cast throws.
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			SeriesName item = (SeriesName) iter.next();

			// Every item is fetched for the same window range and moving-average setting read from
			// the owner at this moment.
			seriesByItem.put(item,
					owner.chartSource.fetchData(owner.axisModel.getWindowRange(),
							item, owner.lineChartMovAvg));
		}

		return seriesByItem;
	}
}
