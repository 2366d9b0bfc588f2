/*
 * Turns each result-set row of thread data into a CountedRecord and wraps the integer id columns
 * in their typed id classes.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class ThreadRowMapper implements RowMapper {
	private static CountedRecord createEntry(ResultSet  rs) throws SQLException {
		final long threadId = rs.getLong("thread_id");
		// getInt yields 0 for SQL NULL, so a missing id becomes an id of 0, whereas getTimestamp
		// yields null instead.
		final UserId userId = new UserId(rs.getInt("user_id"));
		final HostId hostId = new HostId(rs.getInt("host_id"));
		final int port = rs.getInt("port");
		final SchemaId schemaId = new SchemaId(rs.getInt("schema_id"));
		final CommandId commandId = new CommandId(rs.getInt("command_id"));
		final int time = rs.getInt("time");
		final StateId stateId = new StateId(rs.getInt("state_id"));
		final QueryId queryId = new QueryId(rs.getInt("query_id"));
		final Timestamp ts = rs.getTimestamp("created");
		
		return new CountedRecord(
				threadId,
				ts,
				commandId, 
				hostId, 
				port,
				queryId,
				null,
				schemaId,
				stateId,
				time,
				userId);
	}
	
	@Override
	public final Object mapRow(ResultSet rs, int rowNum) throws SQLException {
		// rowNum is not used, and each row is mapped the same way from its own columns.
		return createEntry(rs);
	}
}
