/*
 * Persists key/value pairs as ConfItem entities in the shared EntityStore: getValue falls back to
 * a default when find returns null, and merge updates an existing item or creates one, then saves
 * it.
 */
package com.pelvebex.jetprof.persist.app;

import com.pelvebex.util.datastore.Entity;

import java.util.List;

import unnamed.EntityStore;
import unnamed.Id;
import unnamed.Monitored;

@Monitored
public class ConfItem extends Entity {

	@Id
	public String key;

	public String value;

	public static ConfItem find(String id) {
		return (ConfItem) EntityStore.getInstance().get(ConfItem.class, id);
	}

	public static List findAll() {
		return EntityStore.getInstance().getAll(ConfItem.class);
	}

	public static String getValue(String key, String defaultValue) {
		ConfItem item = find(key);
		if (item != null)
			return item.value;
		return defaultValue;
	}

	public static void merge(String key, String value) {
		// Reuses the stored item when present, so saving replaces its value rather than adding a
		// second item with the same key.
		ConfItem item = find(key);
		if (item == null) {
			item = new ConfItem();
			item.key = key;
		}
		item.value = value;
		item.save();
	}

}
