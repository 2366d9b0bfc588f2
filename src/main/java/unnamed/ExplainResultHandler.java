package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the rows of an EXPLAIN into an ExplainPlan; rows with the same id and select type go to
 * one ExplainSelect, in the order the server returns them.
 */
final class ExplainResultHandler implements RowReader {
	final ExplainPlan plan = new ExplainPlan();
	/**
	 * Maps each id and select type key to its first instance, so later rows with an equal key join
	 * it; this relies on ExplainSelect's equals and hashCode.
	 */
	private final Map<ExplainSelect, ExplainSelect> selects = new HashMap<ExplainSelect, ExplainSelect>();

	@Override
	public final void readRow(ResultSet rs, int rowNum) throws SQLException {
		ExplainSelect select = new ExplainSelect(rs.getInt("id"), rs.getString("select_type"));
		if (selects.containsKey(select)) {
			select = selects.get(select);
		} else {
			selects.put(select, select);
			// Only a key's first row adds the select to the plan, so each select appears once.
			plan.addRow(select);
		}
		ExplainRow row = new ExplainRow();
		row.setTable(rs.getString("table"));
		row.setType(rs.getString("type"));
		row.setPossibleKeys(rs.getString("possible_keys"));
		row.setKey(rs.getString("key"));
		row.setKeyLen(rs.getString("key_len"));
		row.setRef(rs.getString("ref"));
		row.setRows(rs.getInt("rows"));
		row.setExtra(rs.getString("Extra"));
		select.addRow(row);
	}
}
