package unnamed;

import com.pelvebex.util.datastore.Entity;
import com.pelvebex.util.datastore.Meta;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * The settings store: a singleton holding Entity objects, kept as properties text in one file
 * (written encrypted by EncryptedPropertiesWriter, read by ConfigFileLoader). Each public field of
 * an entity is one property named &lt;class&gt;#&lt;id&gt;#&lt;field&gt;.
 */
public final class EntityStore {

	/**
	 * setFile must be called before open, which reads file without a null check.
	 */
	private static final EntityStore instance = new EntityStore();

	/** Key of the Meta entity holding the store version. */
	private static final String VERSION_ID = "version";

	final Logger log = Logger.getLogger(getClass());

	/** Properties text of the file, filled by the loader and read by the writer. */
	final Properties properties = new Properties();

	/** Cipher of the file contents. */
	final AesCipher cipher = new AesCipher();

	/** Delay of an automatic flush after a change, so that several changes are written at once. */
	long flushDelayMs = 1000;

	private File file;

	private boolean autoFlush;

	private SchemaScript upgradeStep = new SchemaScript();

	/** Entities by class name, then by id. */
	private final Map<String, Map<String, Entity>> entities = new LinkedHashMap<String, Map<String, Entity>>();

	private boolean dirty;

	private DataStoreFlusher pendingFlush;

	public static EntityStore getInstance() {
		return instance;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setAutoFlush(boolean autoFlush) {
		this.autoFlush = autoFlush;
	}

	/**
	 * Sets the upgrade steps run by open.
	 */
	public void setUpgradeSteps(SchemaScript upgradeStep) {
		this.upgradeStep = upgradeStep;
	}

	/**
	 * Reads the file (if it exists) into entities, then brings the store to the version of the
	 * upgrade steps.
	 */
	public synchronized void open() {
		// Everything in memory is replaced; changes not flushed before are lost.
		entities.clear();
		properties.clear();
		dirty = false;
		if (file.exists()) {
			try {
				run(new ConfigFileLoader(this, file), "r");
			} catch (IOException e) {
				throw new RuntimeException("Failed to read datastore " + file, e);
			}
			readEntities();
		}
		Meta version = Meta.find(VERSION_ID);
		// A store without a version record counts as version 1.
		if (version == null) {
			version = new Meta();
			version.id = VERSION_ID;
			version.setValue(1);
		}
		int from = version.intValue();
		int to = upgradeStep.upgrade(from);
		// Saved only when an upgrade changed the version or no file exists yet, so opening an
		// up-to-date store marks nothing changed.
		if (to != from || !file.exists()) {
			version.setValue(to);
			version.save();
		}
	}

	/**
	 * Writes pending changes and empties the store.
	 */
	public synchronized void close() {
		try {
			flush();
		} catch (IOException e) {
			throw new RuntimeException("Failed to write datastore " + file, e);
		}
		// Flushes first; a failed write throws before this point and leaves the entities in
		// memory.
		entities.clear();
		properties.clear();
	}

	/**
	 * Flushes the store when the program ends.
	 */
	public void enableShutdownHook() {
		// Each call adds another hook.
		Runtime.getRuntime().addShutdownHook(new FlushThread(this));
	}

	public synchronized Entity get(Class cls, String id) {
		Map<String, Entity> byId = entities.get(cls.getName());
		// Null for an unknown class or id.
		return byId == null ? null : byId.get(id);
	}

	public synchronized List getAll(Class cls) {
		Map<String, Entity> byId = entities.get(cls.getName());
		// A new list each time, never null, so callers can change it without touching the store.
		return byId == null ? new ArrayList() : new ArrayList(byId.values());
	}

	public synchronized void save(Entity entity) {
		Map<String, Entity> byId = entities.get(entity.getClass().getName());
		if (byId == null) {
			byId = new LinkedHashMap<String, Entity>();
			entities.put(entity.getClass().getName(), byId);
		}
		// an entity whose id changed is kept under its new id only
		for (Iterator<Entity> i = byId.values().iterator(); i.hasNext();) {
			// Identity, not equals: only this very object is removed from its old id.
			if (i.next() == entity) {
				i.remove();
			}
		}
		// Another object with the same id is replaced.
		byId.put(entity.getId(), entity);
		changed();
	}

	public synchronized void delete(Entity entity) {
		Map<String, Entity> byId = entities.get(entity.getClass().getName());
		// Removes by the current id; an entity that is not held leaves the store unchanged.
		if (byId != null && byId.remove(entity.getId()) != null) {
			changed();
		}
	}

	/**
	 * Writes the store to its file if anything changed since the last write.
	 */
	public synchronized void flush() throws IOException {
		// Cleared first, so the next change schedules a new delayed flush even if nothing is
		// written now.
		pendingFlush = null;
		// Without a file nothing is written and dirty stays set.
		if (!dirty || file == null) {
			return;
		}
		// The properties are rebuilt from the entities before the writer reads them.
		writeEntities();
		run(new EncryptedPropertiesWriter(this, file), "rw");
		// Cleared only after a successful write; an IOException leaves the changes for the next
		// flush.
		dirty = false;
	}

	private void changed() {
		dirty = true;
		// At most one pending flush; changes made within the delay are written by that same flush.
		if (autoFlush && pendingFlush == null) {
			pendingFlush = new DataStoreFlusher(this);
			pendingFlush.start();
		}
	}

	private void run(FileChannelTask task, String mode) throws IOException {
		// Mode "r" fails on a missing file, while "rw" creates it.
		RandomAccessFile raf = new RandomAccessFile(task.file, mode);
		try {
			FileChannel channel = raf.getChannel();
			task.process(channel);
		} finally {
			// Closing the file also closes its channel, on error too.
			raf.close();
		}
	}

	private static List<Field> fields(Class cls) {
		List<Field> result = new ArrayList<Field>();
		for (Field field : cls.getFields()) {
			// Only public, non-static, non-final fields are stored, inherited ones included.
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				result.add(field);
			}
		}
		return result;
	}

	private void writeEntities() {
		properties.clear();
		try {
			for (Map<String, Entity> byId : entities.values()) {
				for (Entity entity : byId.values()) {
					// An id may contain '#', since reading splits at the first and last '#':
					// "a.B#x#y#value" is id "x#y".
					String prefix = entity.getClass().getName() + "#" + entity.getId() + "#";
					for (Field field : fields(entity.getClass())) {
						Object value = field.get(entity);
						// Null fields are left out; on reading they keep the new instance's
						// default.
						if (value != null) {
							properties.setProperty(prefix + field.getName(), String.valueOf(value));
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void readEntities() {
		Map<String, Entity> loaded = new LinkedHashMap<String, Entity>();
		// Sorted, so entities are built in key order whatever the file's order.
		for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
			int first = key.indexOf('#');
			int last = key.lastIndexOf('#');
			// Needs two separate '#': "a.B#id" alone has first == last and is skipped.
			if (first < 0 || first == last) {
				log.warn("Skipping bad datastore key " + key);
				continue;
			}
			String entityKey = key.substring(0, last);
			try {
				Entity entity = loaded.get(entityKey);
				if (entity == null) {
					// Needs a no-argument constructor. A failure skips only this key, and the next
					// key of the same entity tries again.
					entity = (Entity) Class.forName(key.substring(0, first)).getDeclaredConstructor().newInstance();
					entity.setId(key.substring(first + 1, last));
					loaded.put(entityKey, entity);
				}
				Field field = entity.getClass().getField(key.substring(last + 1));
				// Field types other than int, long and boolean (and their wrappers) get the
				// string, so set fails for a non-String field and the key is skipped.
				field.set(entity, parse(field.getType(), properties.getProperty(key)));
			} catch (Exception e) {
				log.warn("Skipping datastore key " + key + " - " + e);
			}
		}
		for (Entity entity : loaded.values()) {
			Map<String, Entity> byId = entities.get(entity.getClass().getName());
			if (byId == null) {
				byId = new LinkedHashMap<String, Entity>();
				entities.put(entity.getClass().getName(), byId);
			}
			// Added without changed(), so reading does not mark the store dirty.
			byId.put(entity.getId(), entity);
		}
	}

	private static Object parse(Class type, String text) {
		if (type == int.class || type == Integer.class) {
			// A bad number throws and that key is skipped. Boolean.valueOf never throws and gives
			// false for anything but "true" in any case.
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(text);
		}
		return text;
	}
}
