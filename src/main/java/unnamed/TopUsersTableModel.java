/*
 * Presents TimingSample rows as a four-column table: a 1-based rank, the source's sortKey, the
 * ratio and the duration in milliseconds. It also supplies localized header names and width bounds
 * for each column.
 */
package unnamed;

final class TopUsersTableModel extends ListTableModel {
	private TopUsersPanel panel;
	
	/**
	 * Each bracket holds min:preferred:max pixels for one column, in the format TruncatingTable
	 * parses.
	 */
	public final String getColumnWidths() {
		return "[47:47:67][100:250:2000][70:120:200][70:90:200]";
	} 
	
	protected final String[] getColumnNames() {
		return new String[] {
			"#",
			Messages.getString("dlg.toplist.user"),
			Messages.getString("dlg.toplist.threads"),
			Messages.getString("dlg.toplist.totaltime"),
		};
	}
	
	protected final Class[] getColumnClasses() {
		return new Class[] {
			Integer.class,
			String.class,
			Double.class,
			Long.class,
		};
	}

	public final Object getValueAt(final int rowIndex, final int columnIndex) {
		TimingSample timingRecord = (TimingSample) this.getRow(rowIndex);
		switch (columnIndex) {
			// The rank is the row index plus one, so row 0 shows 1.
			case 0: return Integer.valueOf(rowIndex + 1);
			case 1: return timingRecord.source.sortKey;
			case 2: return timingRecord.ratio;
			case 3: return timingRecord.durationMillis;
			default: throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
		}
	}

}
