package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jfree.data.time.TimeSeries;

/**
 * Statistics service of the charts and top lists: the top-N lists and the data range come from
 * ReportQueries; this class adds the time series of a named item over a range.
 */
public class ChartDataProvider extends ReportQueries {

	/**
	 * Series sources already looked up, by series name; cleared when stored data is deleted.
	 */
	public Map entries = new HashMap();

	CustomItemDao customItems;

	@Injectable
	public void setCustomItems(CustomItemDao customItems) {
		this.customItems = customItems;
	}

	/**
	 * Loads the series of one item over the window, one value per sampling step, smoothed by a
	 * moving average over movAvg values (none below 2). An unknown name gives an empty series.
	 */
	public final TimeSeries fetchData(TimeRange window, SeriesName item, int movAvg) {
		TimeSeries series = new TimeSeries(item.name);
		AbstractQueryTask source = findSource(item);
		if (source == null) {
			return series;
		}
		long step = source.getStepMillis();
		// The window is aligned to the source's sampling step first, so every stage of the chain
		// works on the same step-aligned range.
		TimeRange range = window.align(step, true, true);
		// Stage order matters. Gaps are filled before smoothing, so the average runs over one
		// value per step. Duplicates are dropped before the consumer, since a JFreeChart
		// TimeSeries rejects a second value for the same period.
		StatsSink chain = new WindowAggregator(range, step);
		chain.merge(new GapFiller(range, step));
		// A movAvg of 0 or 1 means no smoothing.
		if (movAvg > 1) {
			chain.merge(new MovingAverageFilter(movAvg));
		}
		chain.merge(new DedupingSink());
		chain.merge(new TimeSeriesConsumer(series));
		source.load(range, chain);
		return series;
	}

	/**
	 * Same as fetchData; the report's name for it.
	 */
	public final TimeSeries getSeries(TimeRange window, SeriesName item, int movAvg) {
		return fetchData(window, item, movAvg);
	}

	/**
	 * Maps a series name to its source: "Table total usage", "Table schema.table",
	 * "Schema name", "State info", "IP host", else a stored status value (custom item).
	 */
	private synchronized AbstractQueryTask findSource(SeriesName item) {
		// A cache hit depends on SeriesName equality. Unresolved names are not cached and are
		// looked up again on each call.
		AbstractQueryTask source = (AbstractQueryTask) entries.get(item);
		if (source != null) {
			return source;
		}
		String name = item.name;
		// Tested first, so that a name which also starts with "Table " is not taken for a table.
		if (MySqlStatusVariables.tableTotalUsage.equals(name)) {
			source = new OpenTableSnapshotQuery(dataSource, timeSource);
		} else if (name.startsWith("Table ")) {
			// substring(6) drops "Table ", leaving e.g. "shop.orders" as the lookup key. The same
			// is done with 7 for "Schema ", 6 for "State " and 3 for "IP ".
			TableEntry table = (TableEntry) tableLookup.getByKey(name.substring(6));
			source = table == null ? null : new TableSnapshotQuery(dataSource, table, timeSource);
		} else if (name.startsWith("Schema ")) {
			SchemaEntry schema = (SchemaEntry) schemaLookup.getByKey(name.substring(7));
			source = schema == null ? null : new SnapshotQuery(dataSource, schema, timeSource);
		} else if (name.startsWith("State ")) {
			StateEntry state = (StateEntry) stateLookup.getByKey(name.substring(6));
			source = state == null ? null : new StateCountQuery(dataSource, state.getState(), timeSource);
		} else if (name.startsWith("IP ")) {
			SortableEntry host = (SortableEntry) hostLookup.getByKey(name.substring(3));
			source = host == null ? null : new HostCountQuery(dataSource, host.key, timeSource);
		} else {
			NamedItem custom = (NamedItem) customItems.getByKey(name);
			source = custom == null ? null : new CustomItemValueSource(dataSource, custom.itemId, timeSource);
		}
		if (source != null) {
			entries.put(item, source);
		}
		return source;
	}

	/**
	 * Names of all stored status values, sorted, for the line chart settings.
	 */
	public final List getSeriesNames() {
		List names = new ArrayList();
		for (Iterator it = customItems.loadAll().iterator(); it.hasNext();) {
			names.add(new SeriesName(((NamedItem) it.next()).name));
		}
		return names;
	}

	/**
	 * Stored status values whose name matches the LIKE pattern and that have values in the range,
	 * largest total first.
	 */
	public final List findItems(String pattern, TimeRange range) {
		// BETWEEN includes both ends of the range. The inner join leaves out items with no values
		// in it.
		String sql = "SELECT ci.custom_item_id, ci.name, SUM(civ.value) AS total FROM custom_item ci"
				+ " JOIN custom_item_value civ ON (ci.custom_item_id = civ.custom_item_id)"
				+ " WHERE ci.name LIKE ? AND civ.created BETWEEN ? AND ?"
				+ " GROUP BY ci.custom_item_id, ci.name ORDER BY total DESC";
		// The parameters are in placeholder order: pattern, start, end.
		return new QueryRunner(dataSource).queryMapped(sql, new Object[] { pattern, range.getStart(), range.getEnd() },
				new ItemRowMapper());
	}
}
