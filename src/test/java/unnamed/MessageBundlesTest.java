/*
 * Checks the message bundles: each translation holds every key of the English file, and switching
 * Messages to German gives German text. The locale is reset to US after each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

public class MessageBundlesTest {

	@After
	public void reset() {
		Messages.setLocale(Locale.US);
	}

	@Test
	public void everyBundleHasEveryEnglishKey() throws Exception {
		// The files are read directly rather than through ResourceBundle.getBundle, so a missing
		// key cannot be filled from the English parent.
		ResourceBundle english = load("res/messages.properties");
		for (String locale : new String[] { "de_DE", "fr_FR", "ja_JP", "sv_SE" }) {
			ResourceBundle bundle = load("res/messages_" + locale + ".properties");
			for (String key : english.keySet()) {
				assertTrue(locale + " lacks " + key, bundle.keySet().contains(key));
			}
		}
	}

	@Test
	public void germanLocaleGivesGermanText() {
		Messages.setLocale(new Locale("de", "DE"));
		assertEquals("Datei", Messages.getString("menu.file"));
		assertEquals("Keine Verbindung zu db auf Port 3306 m\u00f6glich.",
				Messages.getFormatted("dlg.ConnectionTester.connectfailed", "db", 3306));
	}

	private static ResourceBundle load(String name) throws Exception {
		InputStream in = MessageBundlesTest.class.getClassLoader().getResourceAsStream(name);
		// Fails with the resource name when the file is not on the classpath.
		assertNotNull(name, in);
		try {
			return new PropertyResourceBundle(in);
		} finally {
			in.close();
		}
	}
}
