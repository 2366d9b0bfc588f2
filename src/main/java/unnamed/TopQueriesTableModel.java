package unnamed;

final class TopQueriesTableModel extends ListTableModel implements
		Evaluator, ExplainableProviderTableModel {

	private TopQueriesPanel dataModel;

	@Override
	public String getColumnWidths() {
		// Each bracket holds min:preferred:max widths for one column, in the same order as
		// getColumnNames; nine brackets for nine columns.
		return "[30:30:80]" +
				"[30:100:300]" +
				"[30:100:300]" +
				"[30:500:2000]" +
				"[30:40:150]" +
				"[40:70:150]" +
				"[70:120:200]" + // Rating
				"[70:120:200]" + // Threads
				"[70:90:200]" + // total time
				"";
	}

	TopQueriesTableModel(TopQueriesPanel dataModel) {
		this.dataModel = dataModel;
	}

	@SuppressWarnings("unchecked")
	public Object evaluate(int rowIndex, int columnIndex) {
		// The query column is evaluated to text of up to 10000 characters, taken from the example
		// when there is one, else from the query.
		if(columnIndex == 3) {
			// Locked rows evaluate to null, so evaluate never yields their query text.
			if(isLocked(rowIndex))
				return null;
			final SearchEntry r = (SearchEntry) getRow(rowIndex);
			if(r == null)
				return null;
			if(r.example != null)
				return dataModel.formatRowValue(r.example.getId(), 10000);
			else
				return dataModel.formatCachedValue(r.queryId, 10000);
		} else
			return getValueAt(rowIndex, columnIndex);
	}

	@Override
	public String getCellText(int row, int column) {
		final SearchEntry r = (SearchEntry) getRow(row);
		if(r == null)
			return null;
		switch(column) {
			// Only the rating column has cell text: the rating's description.
			case 6: // rating
				if(r.example == null)
					return null;
				if(r.example.getRating() == null)
					return null;
				return r.example.getRating().describe();
			default:
				return null;
		}
	}

	/**
	 * For an unpaid licence with a non-zero count n, rows 1..n are locked; row 0 and rows past n
	 * stay open. With n = 3, rows 1, 2 and 3 are locked. A paid licence's count is its licence id,
	 * not a row count, so paid editions see every row.
	 */
	private boolean isLocked(int rowIndex) {
		if(dataModel.listener.isPaid() || dataModel.listener.getCount() == 0)
			return false;
		if(rowIndex >= 1 && rowIndex < dataModel.listener.getCount() + 1)
			return true;
		else
			return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		final SearchEntry r = (SearchEntry) getRow(rowIndex);
		if(r == null)
			return null;
		switch (columnIndex) {
			case 0:
				// Row numbers shown are one-based.
				return rowIndex + 1;
			case 1:
				// The user column shows the user's sort key.
				return r.user.sortKey;
			case 2:
				return r.schema.name;
			case 3:
				// Locked rows show a padded placeholder instead of the query text.
				if (isLocked(rowIndex))
					return "            /* " + Messages.getString("dlg.toplist.upgradetosee") + " */            ";
				// Open rows, including row 0, show the full query text.
				return r.queryText;
			case 4:
				if(isLocked(rowIndex))
					return null;
				LinkLabel v = new LinkLabel(Messages.getString("dlg.toplist.normalized"));
				// The listener is bound to this row's query id when the label is built.
				v.addClickListener(dataModel.newCacheListener(r.queryId));
				return v;
			case 5:
				if(isLocked(rowIndex))
					return null;
				LinkLabel v2 = new LinkLabel(Messages.getString("dlg.toplist.example"));
				// r.example may be null here; the listener receives it as is.
				v2.addClickListener(dataModel.newRowListener(r.example));
				return v2;
			case 6:
				if(isLocked(rowIndex))
					return null;
				// Rows without an example show no rating.
				if(r.example == null)
					return null;
				return r.example.getRating();
			case 7:
				// Shown under the threads heading, typed Double in getColumnClasses.
				return r.weight;
			case 8:
				return r.totalMillis;
			default:
				// Only columns 0 to 8 exist, matching getColumnClasses and getColumnNames.
				throw new IllegalArgumentException("Invalid columnIndex "
						+ columnIndex);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Class[] getColumnClasses() {
		// Same order and count as getValueAt and getColumnNames: nine columns.
		return new Class[] {
				Integer.class,
				String.class,
				String.class,
				String.class,
				LinkLabel.class,
				LinkLabel.class,
				QueryRating.class,
				Double.class,
				Long.class
		};
	}

	@Override
	protected String[] getColumnNames() {
		// Columns 4 and 5 hold link labels, so their headers are empty.
		return new String[] {
				"#",
				Messages.getString("dlg.toplist.user"),
				Messages.getString("dlg.toplist.schema"),
				Messages.getString("dlg.toplist.query"),
				"",
				"",
				Messages.getString("dlg.toplist.rating"),
				Messages.getString("dlg.toplist.threads"),
				Messages.getString("dlg.toplist.totaltime")
		};
	}

	/**
	 * Returns null for locked rows; otherwise it replaces r.example with its resolved form, so
	 * repeated calls resolve again.
	 */
	public ExplainableQuery getItem(int rowIndex) {
		// locked rows yield no item
		if(isLocked(rowIndex))
			return null;

		// Unlike getValueAt, a null row here throws NullPointerException.
		final SearchEntry r = (SearchEntry) getRow(rowIndex);
		String text;
		if(r.example != null) {
			// replace the entry with its resolved form
			r.example = dataModel.exampleDao.findById(
					r.example.getId(), true);
			text = r.example.getQueryText();
		} else {
			// With no example, the text is the query id's full text with no length limit.
			text = dataModel.formatCachedValue(r.queryId, Integer.MAX_VALUE);
		}
		// The resolved example goes along, or null when the row has none.
		return new ExplainableQuery(text, r.schema.name, r.example);
	}
}
