package unnamed;

/**
 * Contains the information for one unit in the chart:
 * its source, the raw value, the value and the timestamp.
 */
public final class MetricSample {

	/**
	 * Holds both the raw value and the value derived from it, so the two can differ for the same
	 * source and time.
	 */
	public MetricSample(SortableEntry source, double rawValue, double value,
			long timestamp) {
		this.source = source;
		this.rawValue = rawValue;
		this.value = value;
		this.timestamp = timestamp;
	}

	private double getRawValue() {
		return rawValue;
	}

	public final double getValue() {
		return value;
	}

	public final SortableEntry getSource() {
		return source;
	}

	private long getTimestamp() {
		return timestamp;
	}

	/**
	 * Raw value and timestamp have only private getters, so outside this class only value and
	 * source are reachable.
	 */
	private final double rawValue;
	public final double value;
	public final SortableEntry source;
	private final long timestamp;

}
