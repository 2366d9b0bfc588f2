package unnamed;

import com.pelvebex.jetprof.persist.app.ConfItem;

import java.util.Locale;

/**
 * The user's settings: key/value pairs kept as ConfItem entries in the settings store.
 */
public final class AppSettings {

	private static final String LOCALE = "locale";

	public String getString(String key, String defaultValue) {
		return ConfItem.getValue(key, defaultValue);
	}

	/**
	 * Stores the value under the key; the store writes it to its file.
	 */
	public void putItem(String key, String value) {
		ConfItem.merge(key, value);
	}

	/**
	 * Returns the stored locale; without one, en_US if useDefault is set, else null.
	 */
	public Locale getLocale(boolean useDefault) {
		String value = getString(LOCALE, null);
		if (value == null) {
			return useDefault ? new Locale("en", "US") : null;
		}
		// Split at the first underscore only: "de_DE" gives language de and country DE, and a
		// value without an underscore gives a language-only locale.
		String[] parts = value.split("_", 2);
		return parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public void setLocale(Locale locale) {
		// Locale.toString gives the language_COUNTRY form that getLocale splits again.
		putItem(LOCALE, locale.toString());
	}

	/**
	 * Name of the connection bookmark last used.
	 */
	public String getSelectedConnectionInfoName() {
		return getString("selected_connection_info_name", "");
	}

	/**
	 * Folder last used in a file chooser.
	 */
	public String getFileChooserDir() {
		return getString("file_chooser_dir", ".");
	}

	/**
	 * Sets or clears the demand that the licence be validated at the next start.
	 */
	public void apply(boolean licenseAckRequired) {
		// Stored as the text "1" or "0".
		putItem("license_ack_required", licenseAckRequired ? "1" : "0");
	}
}
