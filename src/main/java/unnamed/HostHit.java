package unnamed;

/**
 * Contains the information for one host in the top IPs:
 * the host, its hits, their ratio and the total time.
 */
public final class HostHit {

	/**
	 * Holds both the hit count and the ratio derived from it, so the two can differ for the same
	 * host and time.
	 */
	public HostHit(SortableEntry host, double hits, double ratio,
			long totalMillis) {
		// The ratio is taken as given, not computed from hits, so nothing here checks that the two
		// agree.
		this.host = host;
		this.hits = hits;
		this.ratio = ratio;
		this.totalMillis = totalMillis;
	}

	private double getHits() {
		return hits;
	}

	public final double getRatio() {
		return ratio;
	}

	public final SortableEntry getHost() {
		return host;
	}

	private long getTotalMillis() {
		return totalMillis;
	}

	/**
	 * Hits and total time have only private getters, so outside this class only ratio and
	 * host are reachable.
	 */
	private final double hits;
	public final double ratio;
	public final SortableEntry host;
	private final long totalMillis;

}
