package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Three sample queues that share one approximate byte budget. New samples are dropped while the
 * queues are over the limit.
 */
public class SampleQueue {

	private final Logger log = Logger.getLogger(getClass());
	public Queue pollQueue;
	public Queue openTableQueue;
	public Queue valueQueue;

	public AtomicInteger queuedBytes;
	/**
	 * 10 MiB across all three queues together.
	 */
	private int maxBytes = 10 * 1024 * 1024;
	public volatile boolean rejecting = false;
	public int discardedCount;

	private long lastWarningTime = 0;

	public final boolean isRejecting() {
		return rejecting;
	}

	private void setMaxBytes(int aSize) {
		maxBytes = aSize;
	}

	@InitMethod
	public void reset() {
		pollQueue = new ConcurrentLinkedQueue();
		openTableQueue = new ConcurrentLinkedQueue();
		valueQueue = new ConcurrentLinkedQueue();

		queuedBytes = new AtomicInteger(0);

		rejecting = false;
		discardedCount = 0;
		lastWarningTime = 0;
	}


	//------------------------- Process List samples -----------------------

	public final void enqueuePoll(ProcessListItem aPoll) {
		updateRejecting();
		if (rejecting) {
			// A rejected sample is counted but never queued, so its size is never added.
			discardedCount++;
			return;
		}
		queuedBytes.addAndGet(sizeOfPoll(aPoll));
		pollQueue.offer(aPoll);
	}


	/**
	 * Hysteresis: rejection starts above maxBytes and stops only below half of it. Example: above
	 * 10 MiB it starts, and below 5 MiB it stops.
	 */
	public final void updateRejecting()
	{//Strategy: we start rejecting when we pass the limit, and will restore after we are at half the limit
		if (rejecting) {
			if (queuedBytes.get() < maxBytes / 2) {
				rejecting = false;
				log.warn("Storing data again. Threw away " + discardedCount + " samples.");
				discardedCount = 0;
			} else if (System.currentTimeMillis() - lastWarningTime > 5000) {
				//maybe remind
				lastWarningTime = System.currentTimeMillis();
				log.info("Rejecting data, queued " + queuedBytes.get() + " bytes");
			}
		} else {
			if (queuedBytes.get() > maxBytes) {
				rejecting = true;
				log.warn("Can't store data fast enough, will have to start rejecting data. Try a bigger polling interval.");
				discardedCount = 0;
			}
		}
	}

	/**
	 * Gets an approximation of the max memory used by a Poll.
	 *
	 * @param aSample sample to approximate
	 * @return approximated memory in bytes
	 */
	public static int sizeOfPoll(ProcessListItem aSample) {
		int sum = 0;
		// Null counts as 0 bytes, so dequeuing from an empty queue leaves the counter unchanged.
		if (aSample == null)
			return sum;
		sum += 300;
		String info = aSample.getInfo();
		// Counts two bytes per character of the info text.
		sum += info != null ? info.length() * 2 : 0;
		return sum;
	}

	public final ProcessListItem dequeuePoll() {
		ProcessListItem p = (ProcessListItem) pollQueue.poll();
		// The size is recomputed on removal, so it must match what was added; changing a sample
		// while it is queued would skew the counter.
		queuedBytes.addAndGet(-sizeOfPoll(p));
		return p;
	}

	//------------------------- Open table samples -----------------------

	public final void enqueueOpenTables(OpenTableSnapshot aSnapshot) {
		updateRejecting();
		if (rejecting) {
			discardedCount++;
			return;
		}
		queuedBytes.addAndGet(sizeOfOpenTables(aSnapshot));
		openTableQueue.offer(aSnapshot);
	}


	public final OpenTableSnapshot dequeueOpenTables() {
		OpenTableSnapshot snapshot = (OpenTableSnapshot) openTableQueue.poll();
		queuedBytes.addAndGet(-sizeOfOpenTables(snapshot));
		return snapshot;
	}

	/**
	 * Gets an approximation of the max memory used by an open-table snapshot.
	 *
	 * @param aRecord record to approximate
	 * @return approximated memory in bytes
	 */
	public static int sizeOfOpenTables(OpenTableSnapshot aRecord) {
		int sum = 0;
		if (aRecord == null)
			return sum;
		sum += 100;
		sum += aRecord.tables.size() * 100;
		return sum;
	}

	//------------------------- Value samples -----------------------
	public final void enqueueValue(GlobalSnapshot aSample) {
		updateRejecting();
		if (rejecting) {
			discardedCount++;
			return;
		}
		queuedBytes.addAndGet(sizeOfValue(aSample));
		valueQueue.offer(aSample);
	}


	/**
	 * Gets an approximation of the max memory used by a Value.
	 *
	 * @param aSample sample to approximate
	 * @return approximated memory in bytes
	 */
	public static int sizeOfValue(GlobalSnapshot aSample) {
		int sum = 0;
		if (aSample == null)
			return sum;
		sum += 200;
		sum += aSample.items.size() * 100;
		sum += aSample.values.size() * 100;
		return sum;
	}


	public final GlobalSnapshot dequeueValue() {
		GlobalSnapshot v = (GlobalSnapshot) valueQueue.poll();
		queuedBytes.addAndGet(-sizeOfValue(v));
		return v;
	}


}
