/*
 * Turns one row of server status variables into snapshot data on the owner, only for names listed
 * in statusVarSpecs. ABSOLUTE variables are scaled and stored in derivedStats. INCREMENTAL ones
 * store the change since the previous reading in globalStatus, with lastIncrementalValues carrying
 * that reading between calls.
 */
package unnamed;

import java.sql.ResultSet;
import java.util.Date;

final class StatusVariableRowHandler implements RowReader {
	private Date timestamp;
	private double scale;
	private StatusSnapshotter owner;

	StatusVariableRowHandler(StatusSnapshotter statusSnapshotter, Date date, double scaleFactor) {
		this.owner = statusSnapshotter;
		this.scale = scaleFactor;
	}

	@Override
	public final void readRow(ResultSet rs, int rowNum) {
		try {
			String variableName = rs.getString("Variable_name");
			String value = rs.getString("Value");
			if (this.owner.statusVarSpecs.containsKey(variableName)) {
				SortableItem spec = (SortableItem) this.owner.statusVarSpecs.get(variableName);

				if (spec.type.equals(CaptureMode.ABSOLUTE)) {
					this.owner.derivedStats.add(variableName,
							Double.parseDouble(value) * this.scale);
				} else if (spec.type.equals(CaptureMode.INCREMENTAL)) {
					Long currentValue = Long.parseLong(value);
					// The first reading of a variable only sets a baseline and records no delta.
					if (this.owner.lastIncrementalValues.containsKey(variableName)) {
						long lastValue = (Long) this.owner.lastIncrementalValues.get(variableName);
						long diff = currentValue - lastValue;
						// A drop is treated as a 32-bit counter wrap. For example, last 4294967290
						// and current 5 give -4294967285 + 4294967296 = 11.
						if (diff < 0L) {
							diff += 1L << 32;
						}
						this.owner.globalStatus.add(variableName, diff);
					}

					// The baseline is updated on every row, including the first.
					this.owner.lastIncrementalValues.put(variableName, currentValue);
				} else {
					this.owner.log.warn(
							"Ignoring status var " + variableName + ", bad snapshotType " + spec.type);
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows checked SQL exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
