package unnamed;

import java.util.Date;

/**
 * Table model of the slow queries: one QueryEvent per row. The rating sits in column 7, where a
 * click explains the query.
 */
final class QueryModel extends ListTableModel implements ExplainableProviderTableModel {
	private SlowQueriesPanel owner;

	QueryModel(SlowQueriesPanel owner) {
		this.owner = owner;
	}

	@Override
	public String getColumnWidths() {
		// One [min:pref:max] group per column, in the order of getColumnNames.
		return "[70:130:200][30:100:300][30:100:300][30:500:2000][30:40:150][40:70:150][30:100:300][70:120:200][70:90:200]";
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		final QueryEvent e = (QueryEvent) getRow(rowIndex);
		// A missing row shows as empty cells in every column.
		if (e == null)
			return null;
		switch (columnIndex) {
			case 0:
				return e.timestamp;
			case 1:
				return e.user.sortKey;
			case 2:
				return e.schema.name;
			case 3:
				return e.queryText;
			case 4:
				// A new label and listener are built on every call, not cached per row.
				LinkLabel v = new LinkLabel(Messages.getString("dlg.toplist.normalized"));
				v.addClickListener(owner.newCacheListener(e.queryId));
				return v;
			case 5:
				LinkLabel v2 = new LinkLabel(Messages.getString("dlg.toplist.example"));
				v2.addClickListener(owner.newRowListener(e.example));
				return v2;
			case 6:
				return e.longestState == null ? null : e.longestState.getInfo();
			case 7:
				return e.example == null ? null : e.example.getRating();
			case 8:
				return e.durationMillis;
			default:
				throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
		}
	}

	@Override
	protected Class[] getColumnClasses() {
		// Nine entries, whose order and count must match getColumnNames, getColumnWidths and the
		// switch in getValueAt.
		return new Class[] { Date.class, String.class, String.class, String.class, LinkLabel.class,
				LinkLabel.class, String.class, QueryRating.class, Long.class };
	}

	@Override
	protected String[] getColumnNames() {
		// Columns 4 and 5 have empty headers; their cells are link labels.
		return new String[] { Messages.getString("dlg.toplist.date"), Messages.getString("dlg.toplist.user"),
				Messages.getString("dlg.toplist.schema"), Messages.getString("dlg.toplist.query"), "", "",
				Messages.getString("dlg.toplist.state"), Messages.getString("dlg.toplist.rating"),
				Messages.getString("dlg.toplist.time") };
	}

	/**
	 * The example's full text when the row has an example (reloaded with its text), else the full
	 * text of the query.
	 */
	public ExplainableQuery getItem(int rowIndex) {
		// Unlike getValueAt, this does no null check, so the row must exist.
		final QueryEvent e = (QueryEvent) getRow(rowIndex);
		String text;
		if (e.example != null) {
			// Replaces the row's example with the reloaded one, so later calls, column 7 included,
			// see the reloaded object.
			e.example = owner.exampleDao.findById(e.example.getId(), true);
			text = e.example.getQueryText();
		} else {
			// Integer.MAX_VALUE is the length passed to get the full query text.
			text = owner.formatCachedValue(e.queryId, Integer.MAX_VALUE);
		}
		return new ExplainableQuery(text, e.schema.name, e.example);
	}
}
