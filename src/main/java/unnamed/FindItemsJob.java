package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that finds the per-user connection counts stored for the range, busiest first.
 */
final class FindItemsJob extends Job {
	private TimeRange range;
	private ConsProvider owner;

	FindItemsJob(ConsProvider owner, TimeRange range) {
		this.owner = owner;
		this.range = range;
	}

	public final Object run() {
		// Runs on a Foxtrot worker thread; the name pattern goes to the loader as written.
		return owner.loader.findItems("User % threads connected", range);
	}
}
