/*
 * String-valued stored record keyed by id, with int accessors: setValue(int) stores the decimal
 * text and intValue parses it back, throwing NumberFormatException for non-numeric text.
 */
package com.pelvebex.util.datastore;

import java.util.List;

import unnamed.EntityStore;
import unnamed.Id;
import unnamed.Monitored;

@Monitored
public class Meta extends Entity {

	@Id
	public String id;

	public String value = "";

	public int intValue() {
		return Integer.parseInt(value);
	}

	public void setValue(int value) {
		this.value = String.valueOf(value);
	}

	public static Meta find(String id) {
		return (Meta) EntityStore.getInstance().get(Meta.class, id);
	}

	public static List findAll() {
		return EntityStore.getInstance().getAll(Meta.class);
	}

}
