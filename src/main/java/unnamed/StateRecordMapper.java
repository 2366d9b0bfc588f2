package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class StateRecordMapper implements RowMapper {
	private StateCache cache;

	/**
	 * Builds a StateEntry from the state_id and name columns of the current row, exactly as mapRow
	 * does.
	 */
	private static StateEntry readStateRecord(final ResultSet resultSet) throws SQLException {
		StateId id = new StateId(resultSet.getInt("state_id"));
		String name = resultSet.getString("name");
		return new StateEntry(id, name);
	}

	/**
	 * Maps one row to a StateEntry; rowNum is not used.
	 */
	public final Object mapRow(final ResultSet resultSet, final int rowNum) throws SQLException {
		StateId id = new StateId(resultSet.getInt("state_id"));
		String name = resultSet.getString("name");
		return new StateEntry(id, name);
	}

}
