/*
 * Formats date values for the JMTE template engine under the renderer name "date", using the
 * template's format argument as a SimpleDateFormat pattern.
 */
package unnamed;

import com.floreysoft.jmte.NamedRenderer;
import com.floreysoft.jmte.RenderFormatInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateRenderer implements NamedRenderer {

	public final String render(Object value, String format, Locale locale) {
		Date date = (Date)value;
		// A new formatter is built on each call. The locale argument is not used, so the default
		// locale applies.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public final String getName() {
		return "date";
	}

	public final RenderFormatInfo getFormatInfo() {
		return null;
	}

	public final Class[] getSupportedClasses() {
		return new Class[]{Date.class, java.sql.Date.class};
	}
}
