/*
 * Specializes AbstractCache for the host table, holding at most 10000 entries. Rows are cast to
 * SortableEntry and looked up by host_id through their HostId key or by name through their label.
 */
package unnamed;

/**
 * Cache of all host definitions.
 * 
 */
public class HostCache extends AbstractCache {

	  @Override
	  protected final int getMaxSize() { return 10000; }
	     
	  @Override
	  protected final Object toIdValue(Object keyValue) {
	    // Ids are HostId objects, and their key field is the value bound to host_id.
	    return ((HostId) keyValue).key;
	  }

	@Override
	protected final String getTableName() {
		return "host";
	}

	@Override
	protected final RowMapper createRowMapper() {
		return new HostNameRowMapper();
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO host (name) VALUES(?)";
	}

	@Override
	protected final Object getId(Comparable c) {
		return hostOf((SortableEntry) c);
	}
	
	private static HostId hostOf(SortableEntry row) {
		return row.key;
	}
	
	@Override
	protected final Object getKeyValue(Comparable c) {
		return nameOf((SortableEntry) c);
	}
	
	private static String nameOf(SortableEntry row) {
		return row.label;
	}
	
	/**
	 * Truncates the host table, clears both caches and restarts host_id at 1, so HostId values
	 * held from before may no longer refer to the same rows.
	 */
	public final void resetHostIds() {
		resetIds("host_id");
	}
	
	@Override
	protected final String getKeyColumn() {
		return "name";
	}
	
	@Override
	protected final String getIdColumn() {
		return "host_id";
	}

}
