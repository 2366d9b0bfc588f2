/*
 * Stored counter keyed by id whose value holds a decimal count; next increments it under the
 * instance lock, so "0" becomes "1".
 */
package com.pelvebex.util.datastore;

import java.util.List;

import unnamed.EntityStore;
import unnamed.Id;
import unnamed.Monitored;

@Monitored
public class Sequence extends Entity {

	@Id
	public String id;

	public String value = "0";

	/**
	 * Changes only the in-memory value; call save to persist it.
	 */
	public synchronized String next() {
		int seqValue = Integer.parseInt(value);
		seqValue++;
		value = String.valueOf(seqValue);
		return value;
	}

	public static Sequence find(String id) {
		return (Sequence) EntityStore.getInstance().get(Sequence.class, id);
	}

	public static List findAll() {
		return EntityStore.getInstance().getAll(Sequence.class);
	}
}
