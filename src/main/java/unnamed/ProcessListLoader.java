/*
 * Reads a database's full process list and turns each row into a ProcessListItem. fetchProcessList
 * runs the query and hands the rows, with the sample time, to a ResultRowCollector built on this
 * loader. readRecord does the per-row conversion: it replaces missing text with defaults, splits
 * host into name and port, and caps Info at maxInfoBytes.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public final class ProcessListLoader {

	private final Logger log = Logger.getLogger(getClass());

	/**
	 * 1 MiB (1048576) by default; a longer Info value is truncated and abbreviated.
	 */
	int maxInfoBytes = 1 * 1024 * 1024;
	boolean enabled;

	public void setMaxInfoBytes(int maxInfoBytes) {
		this.maxInfoBytes = maxInfoBytes;
	}

	public void reset() {
	}

	/**
	 * Runs the process list query and hands each row to a ResultRowCollector.
	 */
	public void fetchProcessList(DataSource dataSource,
			EventCollector eventCollector, Date stamp) {
		QueryRunner qr = new QueryRunner(dataSource);
		qr.query(getQuery(), new Object[0], 
				new ResultRowCollector(this, stamp, eventCollector));
	}

	private static String getQuery() {
		return "SHOW FULL PROCESSLIST";
	}

	/**
	 * Builds a SELECT returning 10 rows shaped like process list rows, with random ids, user and
	 * db suffixes and a padded Info text.
	 */
	static String buildTestQuery() {
		final int len = (int) (Math.random() * 1000);
		final int rows = 10;
		final int uid = 1000;
		final int did = 1000;
		final int ip = 1000;
		final int id = 10000000;
		final int infolen = 100000;


		StringBuilder sb = new StringBuilder("SELECT \\'");
		sb.append(Math.random());
		while(sb.length() < len) {
			sb.append("testö");
		}
		sb.append("\\' FROM table_");

		return "SELECT FLOOR(RAND() * " + id + ") AS Id, "
				+ "CONCAT('user_', FLOOR(RAND() * " + uid + ")) AS user, "
				+ "INET_NTOA(" + ip + ") AS host, "
				+ "CONCAT('mysql', FLOOR(RAND() * " + did + ")) AS db, "
				+ "'Query' AS Command, "
				+ "2 AS Time, "
				+ "NULL AS State, "
				+ "CONCAT('" + sb.toString() + "', FLOOR(RAND() * " + infolen + ")) AS Info "
				+ " FROM information_schema.columns LIMIT " + rows;
	}

	public ProcessListItem readRecord(final Date stamp, final ResultSet rs) {
		try {
			final long Id = rs.getLong("Id");
			String user = rs.getString("user");
			// Missing user, host, db and Command become empty strings, while a missing State
			// becomes the text NULL.
			if(user == null)
				user = "";
			String host = rs.getString("host");
			if(host == null)
				host = "";
			String db = rs.getString("db");
			if(db == null)
				db = "";
			String Command = rs.getString("Command");
			if(Command == null)
				Command = "";

			// check for range 0..max int - return 0 if out of bounds
			final long timeLong = rs.getLong("Time");
			// Both -5 and 3000000000 become 0, since neither fits 0..Integer.MAX_VALUE.
			final int Time = (timeLong < 0 || timeLong > Integer.MAX_VALUE) ? 0 : (int) timeLong;
			String State = rs.getString("State");
			if(State == null)
				State = "NULL";

			String info;
			try {
				info = readInfo(rs, host);
			} catch (IOException e1) {
				log.error("Failed parsing info", e1);
				info = "";
			}
			HostPort hostParsed = HostPort.parse(host);

			return new ProcessListItem(Command, stamp, hostParsed.host, hostParsed.port,
					info, db, State, Id, Time, user);
		} catch (SQLException e) {
			// SQL errors leave this method unchecked.
			throw sneakyThrow(e);
		}
	}

	private String readInfo(final ResultSet rs, final String host)
			throws UnsupportedEncodingException, SQLException {
		String info;
		final Blob i = rs.getBlob("Info");
		if(i == null) {
			info = "";
		} else {
			// The whole blob is read before the size check, so truncation works on the full byte
			// array.
			final byte[] b = i.getBytes(1, (int) i.length());
			if(i.length() <= maxInfoBytes)
				info = new String(b, "utf-8");
			else {
				final String infoStr = truncateUtf8(b, maxInfoBytes);
				info = SqlSimplifier.abbreviate(infoStr);
			}
		}
		return info;
	}

	private static String truncateUtf8(final byte[] b, long maxBytes)
			throws UnsupportedEncodingException {
		int c = 0;
		int lb = b.length;
		for (int i = 0; i < b.length; i++) {
			// Only bytes not of the form 10xxxxxx start a character, so the cut falls at a
			// character start. With bytes 'a', 'b', 0xC3, 0xA9 and a limit of 2, the third lead
			// byte stops the loop and 'ab' is returned.
			if ((b[i] & 0xc0) != 0x80) {
				++c;
				if(c > maxBytes) {
					lb = i;
					break;
				}
			}
		}

		return new String(b, 0, lb, "utf-8");
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
