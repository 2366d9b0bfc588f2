package unnamed;

import java.util.LinkedList;

/**
 * The {@link ScheduledTask}s waiting for the {@link TimeoutThread}, ordered by due time.
 */
final class TimeoutQueue {
	/**
	 * One static list for all callers. LinkedList is unsynchronized, so concurrent users must
	 * share a lock.
	 */
	private static final LinkedList queue = new LinkedList();
	private static TimeoutThread thread;

	static LinkedList getQueue() {
		return queue;
	}

	/**
	 * Forgets the thread, which has ended.
	 */
	static void threadFinished() {
		// Only clears the reference; queued tasks stay in the list.
		thread = null;
	}
}
