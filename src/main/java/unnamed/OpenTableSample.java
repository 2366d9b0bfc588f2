package unnamed;

import java.util.Date;

/**
 * One open-table sample: a table, its averaged open count and the snapshot time.
 */
public final class OpenTableSample {
	public final TableId key;
	public final float value;
	public final Date timestamp;

	public OpenTableSample(TableId key, float value, Date timestamp) {
		this.key = key;
		this.value = value;
		this.timestamp = timestamp;
	}
}
