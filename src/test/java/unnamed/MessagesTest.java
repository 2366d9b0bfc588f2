/*
 * Checks Messages lookups by example: text for a key, arguments formatted into a template, and
 * null for an unknown key. It also checks that a bundle found through a replaced class loader
 * overrides its keys, while the other keys still come from the shipped bundle. Each test changes
 * static Messages state, so reset restores it after every test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MessagesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset() {
		// Messages holds the loader and locale statically, so both are put back after each test to
		// keep one test's bundle or language out of the next.
		Messages.setClassLoader(null);
		Messages.setLocale(Locale.US);
	}

	@Test
	public void givesTextOfKeyAndFormatsArguments() {
		Messages.setLocale(new Locale("en", "US"));
		assertEquals("Cancel", Messages.getString("general.cancel"));
		assertEquals("The file a.jpp already exists. Replace it?", Messages.getFormatted("dlg.overwrite.text", "a.jpp"));
		assertNull(Messages.getString("dlg.ExplainDialog.type.no_such_type"));
	}

	@Test
	public void bundleInWorkingFolderWins() throws Exception {
		File dir = folder.newFolder("res");
		FileOutputStream out = new FileOutputStream(new File(dir, "messages_sv.properties"));
		out.write("general.cancel=Avbryt\n".getBytes("UTF-8"));
		out.close();
		// The loader's parent is null, so it sees only the temporary folder; the Swedish value
		// must come from the file just written under res there.
		Messages.setClassLoader(URLClassLoader.newInstance(new URL[] { folder.getRoot().toURI().toURL() }, null));
		Messages.setLocale(new Locale("sv", "SE"));
		assertEquals("Avbryt", Messages.getString("general.cancel"));
		// keys the user's bundle lacks come from the shipped one
		assertEquals("OK", Messages.getString("general.ok"));
	}
}
