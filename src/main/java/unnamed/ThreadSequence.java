/*
 * Groups the records of one thread and derives timing statistics from them. The StateIds of added
 * records are kept in order, and the first and last records give the elapsed time, from which the
 * average interval and the rounded durations follow. continuesWith checks whether a record fits by
 * thread, SQL text and timing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records sharing one thread id. events holds their StateId keys in arrival order, and lastItem is
 * the latest record added.
 */
public final class ThreadSequence {
	public final CountedRecord startItem;
	public List events;
	private CountedRecord lastItem;
	
	public ThreadSequence(CountedRecord startItem) {
		this.startItem = startItem;
		events = new ArrayList();
		// startItem and events must be set before this call, because addItem checks the thread id
		// against startItem and appends to events.
		addItem(startItem);
	}
	
	public final void addItem(CountedRecord item) {
		if (item.getThreadId() != startItem.getThreadId()) {
			throw new IllegalArgumentException("Thread id mismatch between start item and this item ");
		}
		addEntry(item.getState());
		this.lastItem = item;
	}
	
	private void addEntry(StateId entry) {
		this.events.add(entry);
	}
	
	public final long getThreadId() {
		return startItem.getThreadId();
	}

	private Date getEndTime() {
		return lastItem.getDate();
	}

	public final CountedRecord getStartItem() {
		return startItem;
	}

	private List getEvents() {
		return this.events;
	}
	
	public final StateId getMostCommon() {
		return getMostCommon(Collections.EMPTY_SET);
	}
	
	public final StateId getMostCommon(Set exclude) {
		Map occurences = new HashMap();
		int highest = 0;
		int highestIdx = 0;
		for(Iterator it = events.iterator(); it.hasNext(); ) {
			StateId var = (StateId)it.next();
			if (exclude.contains(var)) {
				continue;
			}
			
			int count = occurences.containsKey(var) ? ((Integer)occurences.get(var)).intValue() : 0;
			count ++;
			occurences.put(var, count);
			// Only a strictly higher count replaces the winner, so on a tie the StateId that first
			// reaches the top count wins: A, B, B, A gives B.
			if (count > highest) {
				highest = count;
				highestIdx = var.value;
			}
		}
		
		// Returns null when events is empty or every entry is excluded.
		if (highest == 0) {
			return null;
		}
		
		return new StateId(highestIdx);
	}
	
	public final java.util.Date getStartTime() {
		return startItem.getDate();
	}
	
	public final long getRoundedDuration() {
		// A single record gives 0. Otherwise one average interval is added to the elapsed time and
		// the sum is rounded: 3 records over 1030 ms give 1030 + 515 = 1545, which rounds to 1500.
		if (this.getEventCount() == 1) 
			return 0L;
			
		long result = getElapsed();
		long avg = getAverageInterval();
		return roundToHundreds(result + avg);
	}
	
	public static long roundToHundreds(long l) {
		// Halves round up, so 150 gives 200 and 149 gives 100.
		long result = Math.round( ((double)l) / 100.0);
		return result * 100;
	}

	public final long getElapsed() {
		return lastItem.getDate().getTime() - startItem.getDate().getTime();
	}

	public final long getAverageInterval() {
		if (events.size() <= 1)
			return 0L;
		return getElapsed() / (events.size() - 1);
	}
	
	public final long getExpectedDuration(Set exclude) {
		int count = 0;
		for(Iterator it = events.iterator(); it.hasNext(); ) {
			StateId var = (StateId)it.next();
			// Counts the entries that are in the given set, and the result covers one interval
			// more than that count: 2 matches at 515 ms give 3 × 515 = 1545, which rounds to 1500.
			if (exclude.contains(var)) {
				count++;
			}
		}
		
		if (count == 0)
			return 0L;
			
		long avg = getAverageInterval();
		return roundToHundreds((count + 1) * avg);
	}

	public final int getEventCount() {
		return events.size();
	}
	
	public final boolean continuesWith(CountedRecord item) {
		if (item == null)
			return false;
		
		// not the same thread
		if (this.startItem.getThreadId() != item.getThreadId())
			return false;

		// not the same SQL
		if (!this.startItem.getSql().equals(item.getSql()))
			return false;
		
		// time earlier than thread start
		if (item.getDate().before(this.startItem.getDate()))
			return false;
			
		long elapsed = item.getDate().getTime() - this.startItem.getDate().getTime();
		int seconds = (int)Math.round(((double)elapsed) / 1000.0);
		
		// The difference between the records' getTime values must match the elapsed date time in
		// whole seconds, within one. At 2400 ms elapsed, seconds is 2, so a getTime difference of
		// 3 passes and 4 fails.
		long deviation = Math.abs((item.getTime() - this.startItem.getTime()) - seconds);
		
		// allow at most one second of drift
		if (deviation > 1)
			return false;
		
		return true;
	}
}
