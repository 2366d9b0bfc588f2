/*
 * Converts a ProcessListItem to one tab-separated line and back. formatLine writes the ten fields
 * in a fixed order and escapes every text field so that none can hold a tab or line break. parse
 * splits on tabs, hands each position to the ProcessListItem constructor and unescapes the text
 * fields. Both directions share one SimpleDateFormat instance for the created time.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tab-separated line form of a process list item: created, thread id, user, host, port, schema,
 * command, time, state, info. Backslash, tab and line breaks in the text fields are escaped.
 * Not thread-safe (SimpleDateFormat).
 */
public final class TabRecordCodec implements ValueFormat {
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public final ProcessListItem parse(String line) throws ParseException {
		// The limit -1 keeps trailing empty fields, so a line whose info field is empty still
		// yields 10 fields instead of 9.
		String[] f = line.split("\t", -1);
		if (f.length != 10)
			throw new ParseException("Failed to parse line " + line + " - expected 10 fields, got " + f.length, 0);
		try {
			Date created = dateFormat.parse(f[0]);
			// The fields are passed in the constructor's parameter order, not the line's order:
			// command f[6] comes first and thread id f[1] comes eighth.
			return new ProcessListItem(unescape(f[6]), created, unescape(f[3]), Integer.parseInt(f[4]),
					unescape(f[9]), unescape(f[5]), unescape(f[8]), Long.parseLong(f[1]),
					Integer.parseInt(f[7]), unescape(f[2]));
		} catch (NumberFormatException e) {
			throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
		}
	}

	public final String formatLine(ProcessListItem item) {
		StringBuffer b = new StringBuffer();
		b.append(dateFormat.format(item.getCreated()));
		b.append('\t').append(item.getThreadId());
		b.append('\t').append(escape(item.getUser()));
		b.append('\t').append(escape(item.getHost()));
		b.append('\t').append(item.getPort());
		b.append('\t').append(escape(item.getSchema()));
		b.append('\t').append(escape(item.getCommand()));
		b.append('\t').append(item.getTime());
		b.append('\t').append(escape(item.getState()));
		b.append('\t').append(escape(item.getInfo()));
		return b.toString();
	}

	@Override
	public final String format(Object object) {
		return formatLine((ProcessListItem) object);
	}

	private static String escape(String s) {
		// Backslashes are doubled first; doing it later would also double the backslashes just
		// added for tabs and line breaks. For example, a tab becomes \t, while a literal \t in the
		// text becomes \\t.
		return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}

	private static String unescape(String s) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// A lone trailing backslash is kept as it is, and any other escaped character stands
			// for itself, so \\ reads back as a single backslash.
			if (c == '\\' && i + 1 < s.length()) {
				char n = s.charAt(++i);
				b.append(n == 't' ? '\t' : n == 'n' ? '\n' : n == 'r' ? '\r' : n);
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}
}
