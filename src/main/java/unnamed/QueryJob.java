/*
 * Background job returning the top five hosts for the given time range from the provider's source.
 */
package unnamed;

import foxtrot.Job;

final class QueryJob extends Job {
	private TimeRange filter;
	private IpProvider source;

	QueryJob(IpProvider source, TimeRange filter) {
		this.source = source;
		this.filter = filter;
	}

	@SuppressWarnings("unchecked")
	public Object run() {
		return source.source.topHosts(filter, 5);
	}
}
