package unnamed;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * User interface texts by key, in the chosen locale. The bundles are looked up first through the
 * class loader set at start (the working folder), so a bundle there wins over the one shipped on
 * the class path.
 */
public final class Messages {

	/** Bundle base name, on the class path and in the working folder. */
	static final String BUNDLE_NAME = "res/messages";

	/**
	 * Without fallback, the JVM's default locale never picks the bundle; a missing locale bundle
	 * falls to the base bundle.
	 */
	private static final ResourceBundle.Control CONTROL = ResourceBundle.Control
			.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

	private static ClassLoader classLoader;

	private static List<Locale> supportedLocales = new ArrayList<Locale>();

	/**
	 * US until setLocale is called.
	 */
	private static Locale locale = Locale.US;

	private Messages() {
	}

	public static void setClassLoader(ClassLoader loader) {
		classLoader = loader;
	}

	public static void setSupportedLocales(List<Locale> locales) {
		supportedLocales = locales;
	}

	public static List<Locale> getSupportedLocales() {
		return supportedLocales;
	}

	public static void setLocale(Locale newLocale) {
		locale = newLocale;
	}

	public static Locale getLocale() {
		return locale;
	}

	/**
	 * @return the text of the key in the current locale, or null for an unknown key.
	 */
	public static String getString(String key) {
		// A key missing from the working folder, or no bundle there at all, falls through to the
		// class path.
		if (classLoader != null) {
			String text = lookup(key, classLoader);
			if (text != null) {
				return text;
			}
		}
		return lookup(key, Messages.class.getClassLoader());
	}

	/**
	 * @return the text of the key with the arguments put in by MessageFormat, or null for an
	 *         unknown key.
	 */
	public static String getFormatted(String key, Object... args) {
		String pattern = getString(key);
		if (pattern == null) {
			return null;
		}
		// The pattern is parsed on each call with the current locale; apostrophes in texts act as
		// MessageFormat quotes.
		return new MessageFormat(pattern, locale).format(args);
	}

	/**
	 * Same as getFormatted.
	 */
	public static String format(String key, Object... args) {
		return getFormatted(key, args);
	}

	private static String lookup(String key, ClassLoader loader) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale, loader, CONTROL);
			// containsKey also searches parent bundles, so a key found only in the base bundle is
			// still returned.
			return bundle.containsKey(key) ? bundle.getString(key) : null;
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
