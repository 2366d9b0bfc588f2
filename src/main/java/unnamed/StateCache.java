/*
 * Supplies the state-table details for AbstractCache: the table and column names, the insert SQL,
 * a row mapper, a size limit, and how to read keys and ids from StateEntry rows.
 */
package unnamed;

public class StateCache extends AbstractCache {

	@Override
	protected final RowMapper createRowMapper() {
		return new StateRecordMapper();
	}

	@Override
	protected final String getTableName() {
		return "state";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO state (name) VALUES(?)";
	}

	private static StateId toState(StateEntry row) {
		return row.getState();
	}

	private static String getStateName(StateEntry row) {
		return row.getInfo();
	}

	public final void resetIds() {
		// Passes the same column name that getIdColumn returns.
		super.resetIds("state_id");
	}

	@Override
	protected final String getKeyColumn() {
		return "name";
	}

	@Override
	protected final String getIdColumn() {
		return "state_id";
	}

	private static Object toValue(StateId id) {
		return id.value;
	}

	@Override
	protected final int getMaxSize() {
		// Limits this cache to 3000 entries.
		return 3000;
	}

	@Override
	protected final Object toIdValue(Object id) {
		// Unlike the private helpers, this one takes a StateId directly.
		return ((StateId) id).value;
	}


	@Override
	protected final Object getKeyValue(Comparable row) {
		return ((StateEntry) row).getInfo();
	}

	@Override
	protected final Object getId(Comparable row) {
		return ((StateEntry) row).getState();
	}
}
