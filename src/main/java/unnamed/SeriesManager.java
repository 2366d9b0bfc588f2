package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Contains all the TimeSeries added by the user.
 */
public class SeriesManager {
	
	/**
	 * Constructor.
	 */
	public SeriesManager() {
		
		// The list is synchronized, but paired list and dataset changes still rely on the
		// synchronized methods to stay aligned.
		this.items = Collections
				.synchronizedList(new ArrayList<SeriesName>());
		// items and dataset must stay index-aligned: entry i of items names series i of the
		// dataset.
		this.dataset = new MonitorDataset();
		
		/* Don't notify on each change of the dataset. */
		this.dataset.notifying = false;
		
	}
	
	/**
	 * Publish an event to notify of changes.
	 */
	public static void notifyChanged() {
		EventSubscriberRegistrar.publish(new ChartUpdateEvent());
	}
	
	/**
	 * Return the dataset.
	 * @return
	 */
	public final TimeSeriesCollection getDataset() {
		return dataset;
	}
	
	/**
	 * Remove all items.
	 */
	public final synchronized void clear(boolean notify) {
		
		/* If already empty, the EventBus should NOT be notified. */
		if (items.isEmpty())
			return;
		
		items.clear();
		dataset.removeAllSeries();
		
		/* Only at the very end send a notification. This is used in batch operations. */
		if (notify) {
			notifyChanged();
		}
		
	}
	
	/**
	 * Adds an item to this dataset.
	 * @param name
	 * @param series
	 */
	public final synchronized void add(SeriesName name, TimeSeries series, boolean notify) {
		// No duplicate check; callers use contains first when names must be unique.
		items.add(name);
		dataset.addSeries(series);
		
		/* Only at the very end send a notification. This is used in batch operations. */
		if (notify) {
			notifyChanged();
		}
	}
	
	/**
	 * Return true if the item already exists.
	 * @param name
	 * @return
	 */
	public final boolean contains(SeriesName name) {
		// Not synchronized with the method lock, so the answer can be stale by the time add runs.
		return items.contains(name);
	}
	
	/**
	 * Return the number of items.
	 * @return
	 */
	public final int size() {
		return items.size();
	}
	
	/**
	 * Remove the first item from the manager.
	 * @param notify Set to true if event shall be triggered.
	 */
	@SuppressWarnings("unused")
	private synchronized void removeFirst(boolean notify) {
		if (items.isEmpty())
			return;
		
		items.remove(0);
		
		/* Index is 0 in all cases. */
		dataset.removeSeries(0);
		if (notify) {
			notifyChanged();
		}
	}
	
	/**
	 * Return the series.
	 * @param row
	 * @return
	 */
	private TimeSeries getSeries(int row) {
		return dataset.getSeries(row);
	}
	
	/**
	 * Return the name of the item.
	 * @param row
	 * @return
	 */
	public final SeriesName get(int row) {
		return (SeriesName) items.get(row);
	}
	
	/**
	 * Return a copy of all items.
	 * @return
	 */
	public final List getItems() {
		// A snapshot copy, so callers can iterate without holding the list lock.
		return new ArrayList<SeriesName>(items);
	}
	
	/**
	 * Update values in this series.
	 * @param series
	 * @param offset
	 */
	public final void setSeries(TimeSeries series, int offset) {
		// Changes only the dataset, leaving the name at that index unchanged.
		dataset.replaceSeries(series, offset);
	}
	
	/**
	 * Remove a single item.
	 * @param sn
	 */
	public final synchronized void remove(SeriesName sn) {
				
		int index = items.indexOf(sn);
		if (index != -1) {
			
			/* Remove from both lists. */
			items.remove(index);
			// Uses the same index as the list, which relies on the alignment invariant.
			dataset.removeSeries(index);
			
			// remove always notifies, no matter what batch callers want.
			notifyChanged();
		}
			
	}
	
	/**
	 * Swaps two items.
	 * @param from
	 * @param to
	 * @param notify
	 */
	public final synchronized void swap(int from, int to, boolean notify) {
		
		SeriesName snFrom = (SeriesName) items.get(from);
		SeriesName snTo = (SeriesName) items.get(to);
		TimeSeries tsFrom = dataset.getSeries(from);
		TimeSeries tsTo = dataset.getSeries(to);
		
		items.set(from, snTo);
		items.set(to, snFrom);
		
		dataset.replaceSeries(tsTo, from);
		dataset.replaceSeries(tsFrom, to);
		
		if (notify) {
			notifyChanged();
		}
		
	}
	
	/* Contains the series names. */
	private List items;
	
	/* The dataset holding the series. */
	public MonitorDataset dataset;
	
}
