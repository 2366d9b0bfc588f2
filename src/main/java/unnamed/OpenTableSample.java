package unnamed;

import java.util.Date;

/**
 * One open-table sample: a table, its averaged open count and the snapshot time.
 */
public final class OpenTableSample {
	public final TableId tableId;
	/**
	 * An averaged count, so it may be fractional.
	 */
	public final float value;
	public final Date timestamp;

	public OpenTableSample(TableId tableId, float value, Date timestamp) {
		this.tableId = tableId;
		this.value = value;
		this.timestamp = timestamp;
	}
}
