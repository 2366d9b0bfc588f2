package unnamed;

import com.floreysoft.jmte.NamedRenderer;
import com.floreysoft.jmte.RenderFormatInfo;
import com.floreysoft.jmte.renderer.RawRenderer;

import java.util.Locale;

/**
 * Template renderer registered as "logo": turns an image address into an img tag, the format
 * being its alt text. Its output is raw, so the engine's encoder leaves the tag as it is.
 */
public final class LogoRenderer implements NamedRenderer, RawRenderer {

	public final String render(Object value, String format, Locale locale) {
		// A null format gives an empty alt text; a null value is concatenated as the text "null".
		return "<img src=\"" + value + "\" alt=\"" + (format == null ? "" : format) + "\">";
	}

	public final String getName() {
		return "logo";
	}

	public final RenderFormatInfo getFormatInfo() {
		return null;
	}

	public final Class[] getSupportedClasses() {
		// Declares String as the only value type this renderer handles.
		return new Class[]{String.class};
	}
}
