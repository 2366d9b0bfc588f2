/*
 * Base for stored records identified by one String field marked @Id: getId and setId reach that
 * field by reflection, and save and delete pass the instance to the EntityStore singleton.
 */
package com.pelvebex.util.datastore;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.EntityStore;
import unnamed.Id;
import unnamed.Monitored;

@Monitored
public abstract class Entity {

	public static Entity find(String id) {		
		throw new RuntimeException("nyi");
	}

	public static List findAll() {
		throw new RuntimeException("nyi");
	}

	public String getId() {
		try {
			return (String) getIdField().get(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ConcurrentHashMap idFields = new ConcurrentHashMap();

	private Field getIdField() {
		Field idField = (Field) idFields.get(getClass());
		if (idField == null) {
			// Only fields declared on the runtime class itself are scanned, so an @Id inherited
			// from a superclass is not found and "@Id missing" is thrown.
			for (Field field : getClass().getDeclaredFields()) {
				Id marker = field.getAnnotation(Id.class);
				if (marker != null) {
					if (field.getType().equals(String.class))
						idField = field;
					else
						throw new RuntimeException("@Id not a string");
				}
			}

			if (idField == null) {
				throw new RuntimeException("@Id missing");
			}

			idFields.put(getClass(), idField);
		}

		return idField;
	}

	public void setId(String id) {
		try {
			getIdField().set(this, id);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void save() {
		EntityStore.getInstance().save(this);
	}

	public void delete() {
		EntityStore.getInstance().delete(this);
	}
}
