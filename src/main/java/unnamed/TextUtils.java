package unnamed;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * These methods brew text.
 */
public final class TextUtils {
	
	/**
	 * Breaks lines longer than 8 characters, at the last space where possible.
	 * The maxLength parameter is not used.
	 */
	public static String wrapLines(String payload, int maxLength) {
		
		// The line width is fixed at 8 characters; maxLength has no effect.
		StringBuffer outputValue = new StringBuffer(payload);
		
		/* What is the starting position of the last line? We can count characters since the last line break. */
		int startPos = 0;
		
		/* The previous space that was found. */
		int prevSpace = -1;
		
		for (int i = 0; i < outputValue.length(); i++) {
			
			if (outputValue.charAt(i) == ' ') {
				prevSpace = i;
			} else if (outputValue.charAt(i)== '\n') {
				startPos = i + 1;
				prevSpace = -1;
			}
						
			/* If the line is too large and there is a previous space, update that character into a line break. */
			if (i > startPos + 8 - 1) {
				if (prevSpace != -1) {
					outputValue.setCharAt(prevSpace, '\n');
					startPos = prevSpace + 1;
					prevSpace = -1;
				} else {
					
					/* Otherwise it may be an unbreakable text - we must insert a break (this word will look bad). */
					outputValue.insert(i, '\n');
					startPos = i + 1;				
					
				}
			}
		}
		
		return outputValue.toString();
		
	}
	
	/**
	 * Wraps words without breaking them.
	 * @param maxCols
	 */
	public static String wrapWords(String text, int maxCols) {
		
		/* Use BreakIterator. */
		BreakIterator wordBreaker = BreakIterator.getWordInstance(Messages.getLocale());
		wordBreaker.setText(text);
		int startPos = wordBreaker.first();
		int endPos = wordBreaker.next();
		
		int currentColumn = 0;
		StringBuilder buf = new StringBuilder();
		
		while (endPos != BreakIterator.DONE) {
			
			String next = text.substring(startPos, endPos);
			
			// A token longer than maxCols at a line start is written on its own line without
			// breaking it.
			if (currentColumn == 0 && next.length() > maxCols) {
				buf.append(trimLeading(next));
				buf.append('\n');
			} else {
				
				if (currentColumn + next.length() > maxCols) {
					buf.append('\n');
					currentColumn = 0;
				}
				
				// Leading spaces are dropped at a line start so wrapped lines do not start
				// indented.
				if (currentColumn == 0) {
					next = trimLeading(next);
				}
			
				// currentColumn is not reset after a newline inside the text, so embedded line
				// breaks do not restart the count.
				currentColumn += next.length();
				buf.append(next);
				
			}
			
			startPos = endPos;
			endPos = wordBreaker.next();
			
		}
		
		return buf.toString();
		
	}
	
	/**
	 * Removes trailing spaces.
	 * @param s
	 * @return
	 */
	@SuppressWarnings("unused")
	private static String trimTrailing(String s) {
		
		if (s != null && !"".equals(s)) {
			int l = s.length() -1;
			
			while (l >= 0 && s.charAt(l) == ' ') {
				l--;
			}
			
			// An all-space string yields the empty string.
			return s.substring(0, l+1);
		}
		
		return s;
		
	}
	
	/**
	 * Removes leading spaces.
	 * @param s
	 * @return
	 */
	private static String trimLeading(String s) {
		
		if (s != null && !"".equals(s)) {
			
			int l = 0;
			
			while (l < s.length() && s.charAt(l) == ' ') {
				l++;
			}
			
			return s.substring(l);
			
		}
		
		return s;
		
	}
	
	/* Aligns tab separated columns with spaces. */
	@SuppressWarnings("unused")
	private static String formatTable(String contents) {
		
		/* Get the number of columns. */
		String[] lines = contents.split("\n");
		ArrayList colWidths = new ArrayList();
		
		/* Find longest column widths of all rows. */
		for (String line : lines) {
			
			String[] cells = line.split("\t");
			
			/* Add the width of the column (up to the longest item). */
			for (int i = 0; i < cells.length; i++) {
				if (colWidths.size() <= i) {
					colWidths.add(cells[i].length());
				} else {
					if (((Integer) colWidths.get(i)).intValue() < cells[i].length()) {
						colWidths.set(i, cells[i].length());
					}
				}
			}
			
		}
		
		/* Now we're ready to format. */
		StringBuilder out = new StringBuilder();
		for (String line : contents.split("\n")) {
			for (int i = 0; i < line.split("\t").length; i++) {

				/* Current column. */
				String col = line.split("\t")[i];

				/* Add space to size. */
				if (i < line.split("\t").length - 1) {
					// Each column except the last is padded to its widest cell plus 2 spaces.
					appendPadded(out, col,
							((Integer) colWidths.get(i)).intValue() + 2);
				} else {
					/* On last column, don't add excess space. */
					out.append(col);
				}
			}
			out.append("\n");
		}
		
		return out.toString();
		
	}
	
	/**
	 * Appends a string and pads it with spaces up to the given length.
	 * @param sb
	 * @param value
	 * @param length
	 */
	private static void appendPadded(StringBuilder sb, String value, int length) {
		
		/* 1) Append value. */
		sb.append(value);
		
		/* 2) Append excess space - this is needed if the original size is less than length. */
		int spaceNeeded = length - value.length();
		for (int i = 0; i < spaceNeeded; i++) {
			sb.append(" ");
		}
		
	}
	
	/**
	 * Compute the column widths, in order to align the columns nicely.
	 */
	@SuppressWarnings("unused")
	private static List computeColumnWidths(String contents) {
		
		/* Get the number of columns. */
		String[] lines = contents.split("\n");
		ArrayList colWidths = new ArrayList();
		
		/* Find longest column widths of all rows. */
		for (String line : lines) {
			
			String[] cells = line.split("\t");
			
			/* Add the width of the column (up to the longest item). */
			for (int i = 0; i < cells.length; i++) {
				if (colWidths.size() <= i) {
					colWidths.add(cells[i].length());
				} else {
					if (((Integer) colWidths.get(i)).intValue() < cells[i].length()) {
						colWidths.set(i, cells[i].length());
					}
				}
			}
			
		}
		
		return colWidths;

	}		
	
	/**
	 * Escapes &amp;, &lt;, &gt; and double quotes for HTML.
	 */
	public static String escapeHtml(String html) {
		
		/* HTML */
		html = html.replaceAll("&", "&amp;");
		html = html.replaceAll("<", "&lt;");
		html = html.replaceAll(">", "&gt;");
		html = html.replaceAll("\"", "&quot;");
		
		return html;
		
	}
	
	/**
	 * Join a list with a separator.
	 * @param list
	 * @param delim
	 * @return
	 */
	public static String join(Collection list, String delim) {
		
		StringBuilder buffer = new StringBuilder();
		
		Iterator iter = list.iterator();
		while (iter.hasNext()) {

			buffer.append(iter.next());
			// The delimiter goes only between elements, so empty gives "" and one element gives no
			// delimiter.
			if (iter.hasNext()) {
				buffer.append(delim);
			}
					
		}

		return buffer.toString();
		
	}

}
