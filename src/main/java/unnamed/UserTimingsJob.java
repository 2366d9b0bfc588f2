package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that fetches the top five users of the range.
 */
final class UserTimingsJob extends Job {
	private TimeRange range;
	private UserThreadsStats owner;

	UserTimingsJob(UserThreadsStats owner, TimeRange range) {
		this.owner = owner;
		this.range = range;
	}

	public final Object run() {
		// The limit of five is fixed here, and the range is fixed when the job is built.
		return owner.service.topUsers(range, 5);
	}
}
