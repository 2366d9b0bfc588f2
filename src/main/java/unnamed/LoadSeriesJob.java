package unnamed;

import foxtrot.Job;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class LoadSeriesJob extends foxtrot.Job {
	/**
	 * 要获取数据的项目.
	 */
	private ArrayList items;
	/**
	 * 该类所属对象.
	 */
	private ChartController owner;

	/**
	 * 构造函数.
	 * @param owner 该类所属对象.
	 * @param items 要获取数据的项目
	 */
	LoadSeriesJob(ChartController owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}


	/**
	 * 为每个项目获取当前窗口范围内的数据.
	 * @return 项目到数据的映射表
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
