package unnamed;

/**
 * Cache of all user names of the monitored server, kept in the user_ table.
 */
public class UserCache extends AbstractCache {

	@Override
	protected final int getMaxSize() {
		return 10000;
	}

	@Override
	protected final RowMapper createRowMapper() {
		return new UserRowMapper();
	}

	@Override
	protected final String getTableName() {
		return "user_";
	}

	@Override
	protected final String insertSql() {
		return "INSERT INTO user_ (name) VALUES(?)";
	}

	@Override
	protected final String getKeyColumn() {
		return "name";
	}

	@Override
	protected final String getIdColumn() {
		return "user_id";
	}

	@Override
	protected final Object toIdValue(Object id) {
		// The value written to user_id is the int held by the UserId.
		return ((UserId) id).value;
	}

	@Override
	protected final Object getKeyValue(Comparable row) {
		// Rows are UserEntry objects, and their sortKey is the value matched against the name
		// column.
		return ((UserEntry) row).sortKey;
	}

	@Override
	protected final Object getId(Comparable row) {
		// The UserEntry's target is the id handed back for a name.
		return ((UserEntry) row).target;
	}

	/**
	 * Empties the user table and restarts its ids at 1.
	 */
	public final void truncate() {
		resetIds("user_id");
	}
}
