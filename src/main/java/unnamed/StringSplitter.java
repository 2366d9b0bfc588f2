package unnamed;

/**
 * Splits strings by a single character without using regular expressions.
 */
public final class StringSplitter {
	/**
	 * Split <code>sequence</code> by the char <code>separator</code>. Empty items, including trailing ones, are kept.
	 * @param sequence The string to be split
	 * @param separator The character for splitting
	 */
	public static String[] split(String sequence, char separator) {
		// There is one more item than separators, e.g. "a,,b," splits into "a", "", "b", "".
		int sepcount = 1;
		for (int i = 0; i < sequence.length(); i++) {
			char currentChar = sequence.charAt(i);
			if (currentChar == separator)
				sepcount++;
		}
		
		String[] ret = new String[sepcount];
		int pointer = 0;
		for (int i = 0; i < ret.length; i++) {
			// Once the pointer runs past the end, only trailing empty items are left, as after a
			// final separator.
			if (pointer >= sequence.length()) {
				// trailing empty items are kept
				ret[i] = "";
				continue;
			}
			int foundstr = sequence.indexOf(separator, pointer);
			if (foundstr == -1)
				foundstr = sequence.length();
			ret[i] = sequence.substring(pointer, foundstr);
			pointer = foundstr + 1;
		}

		return ret;
	}
}
