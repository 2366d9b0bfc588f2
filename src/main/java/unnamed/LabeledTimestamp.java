/*
 * Pairs a display label with a long timestamp. toString returns the label, but equals and hashCode
 * use only the timestamp, so entries with different labels and the same time are equal.
 */
package unnamed;

final class LabeledTimestamp {
	private final String label;
	final long timestamp;

	public LabeledTimestamp(String label, long timestamp) {
		this.label = label;
		this.timestamp = timestamp;
	}

	@Override
	public final String toString() {
		return label;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the high 32 bits of the timestamp into the low 32 before the int cast, so both
		// halves affect the hash.
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LabeledTimestamp other = (LabeledTimestamp) obj;
		if (timestamp != other.timestamp) {
			return false;
		}
		return true;
	}

	private String getLabel() {
		return label;
	}
}
