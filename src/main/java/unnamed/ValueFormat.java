package unnamed;

import java.text.ParseException;

/**
 * Converts one sample to a line of text and back.
 */
public interface ValueFormat {
	/**
	 * Throws ParseException for a line that is not a valid sample.
	 */
	Object parse(String line) throws ParseException;

	String format(Object object);
}
