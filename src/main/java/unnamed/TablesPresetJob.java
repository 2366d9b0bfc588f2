/*
 * Foxtrot job that asks the owner's executor for the top 5 tables in the requested time range.
 */
package unnamed;

import foxtrot.Job;

final class TablesPresetJob extends Job {
	private TimeRange request;
	private TableUsageStats owner;

	TablesPresetJob(TableUsageStats owner, TimeRange request) {
		this.owner = owner;
		this.request = request;
	}

	public final Object run() {
		return owner.executor.topTables(request, 5);
	}
}
