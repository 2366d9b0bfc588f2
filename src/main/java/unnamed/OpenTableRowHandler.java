/*
 * Reads one row of an open-tables result and, when In_use is positive, adds the count to the
 * owner's tableOpenCounts under the key "database.table".
 */
package unnamed;

import java.sql.ResultSet;
import java.util.Date;

final class OpenTableRowHandler implements RowReader {
	private Date timestamp;
	private StatusSnapshotter owner;

	OpenTableRowHandler(StatusSnapshotter statusSnapshotter, Date date) {
		this.owner = statusSnapshotter;
	}

	@Override
	public final void readRow(ResultSet row, int rowNum) {
		try {
			int count = row.getInt("In_use");
			if (count > 0) {
				String database = row.getString("Database");
				String table = row.getString("Table");
				this.owner.log.debug("Open table: " + database + "." + table + ", count=" + count);
				this.owner.tableOpenCounts.add(database + "." + table, count);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows checked SQL exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so any Throwable, including SQLException, is rethrown
		// unchanged even though readRow declares none. The return type only lets call sites write
		// "throw".
		throw (T) thrown;
	}
}
