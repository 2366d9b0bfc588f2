package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Preset for the total table usage and the five most used tables of the range.
 */
public class TableUsageStats extends Preset {
	ChartDataProvider executor;

	@Injectable
	public void setExecutor(final ChartDataProvider executor) {
		this.executor = executor;
	}

	@Override
	public final List findItems(final TimeRange range) {
		// The result is a list of TableHit, at most five.
		List data = (List) SwingTasks.postJobWithProgress(new TablesPresetJob(this, range));
		// The total usage series comes first, then one series per top table in the job's order.
		List list = SeriesName.of(MySqlStatusVariables.tableTotalUsage);
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			TableHit hit = (TableHit) iter.next();
			// Named like "Table shop.orders".
			list.add(new SeriesName("Table " + hit.table.qualifiedName()));
		}
		return list;
	}

	@Override
	public final String getUrl() {
		return "Tables";
	}
}
