package unnamed;

public class SlowQueryMonitor extends AbstractDao {

	@Override
	protected final Record createRowMapper() {
		return new StateRowMapper();
	}

	@Override
	protected final String getTableName() {
		return "state";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO state (name) VALUES(?)";
	}

	private static State toState(Key<?> row) {
		return row.getState();
	}

	private static String getStateName(Key<?> row) {
		return row.getInfo();
	}

	/**
	 * Resets the ids held in the state_id column.
	 */
	public final void setIdColumnState() {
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

	private static Object toValue(State id) {
		return id.value;
	}

	@Override
	protected final int getMaxSize() {
		return 3000;
	}

	@Override
	protected final Object toKeyValue(Object id) {
		// Unlike the private helpers, this one takes a State directly.
		return ((State) id).value;
	}


	@Override
	protected final Object getKeyValue(Comparable row) {
		return ((Key<?>) row).getInfo();
	}

	@Override
	protected final Object getId(Comparable row) {
		return ((Key<?>) row).getState();
	}
}
