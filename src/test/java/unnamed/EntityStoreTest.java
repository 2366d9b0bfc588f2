/*
 * Exercises the singleton EntityStore across a close and reopen of the same file. Settings and
 * bookmarks written in one session are read back in the next. A store opened with
 * ConfigToBookmarkMigration turns old per-target host and port items into a bookmark named by
 * their suffix.
 */
package unnamed;

import static org.junit.Assert.*;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;
import com.pelvebex.jetprof.persist.app.ConfItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntityStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The steps passed in are set before open: SchemaScript for a normal store,
	 * ConfigToBookmarkMigration for the legacy conversion.
	 */
	private static EntityStore open(File file, SchemaScript steps) {
		EntityStore store = EntityStore.getInstance();
		store.setFile(file);
		store.setAutoFlush(false);
		store.setUpgradeSteps(steps);
		store.open();
		return store;
	}

	@Test
	public void settingsAndBookmarksSurviveReopenEncrypted() throws Exception {
		File file = new File(tmp.getRoot(), "app.ds");
		EntityStore store = open(file, new SchemaScript());
		new AppSettings().putItem("file_chooser_dir", "/some/dir");
		ConnectionBookmark b = ConnectionBookmark.createDefault();
		b.name = "prod";
		b.port = 3307;
		b.useSsh = true;
		b.save();
		store.close();

		// The file is read as ISO-8859-1 so that each byte maps to one char; the stored setting
		// must not appear in plain text.
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("/some/dir"));

		open(file, new SchemaScript());
		assertEquals("/some/dir", new AppSettings().getFileChooserDir());
		ConnectionBookmark read = ConnectionBookmark.find("prod");
		// Only name, port and useSsh were set, so the host is the default from createDefault.
		assertEquals("localhost", read.host);
		assertEquals(3307, read.port);
		assertTrue(read.useSsh);
		assertEquals(1, ConnectionBookmark.findAll().size());
		EntityStore.getInstance().close();
	}

	@Test
	public void legacyTargetSettingsBecomeBookmarks() {
		File file = new File(tmp.getRoot(), "app.ds");
		EntityStore store = open(file, new SchemaScript());
		ConfItem.merge("target_hostX", "db.example");
		ConfItem.merge("target_portX", "3310");
		store.close();

		open(file, new ConfigToBookmarkMigration());
		ConnectionBookmark b = ConnectionBookmark.find("X");
		assertEquals("db.example", b.host);
		assertEquals(3310, b.port);
		assertNull(ConfItem.find("target_hostX"));
		EntityStore.getInstance().close();
	}
}
