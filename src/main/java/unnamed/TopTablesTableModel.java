/*
 * Shows TableHit rows as rank, qualified table name and value. Column names come from Messages,
 * and the column widths are fixed hints.
 */
package unnamed;

/*
 * Table model of the top tables list.
 */
final class TopTablesTableModel extends ListTableModel {

	private TopTablesPanel owner;

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		TableHit s = (TableHit) getRow(rowIndex);

		switch (columnIndex) {
		case 0:
			// The rank is the 1-based row position, so row 0 shows 1.
			return rowIndex + 1;
		case 1:
			return s.table.qualifiedName();
		case 2:
			return s.value;
		default:
			throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
		}
	}

	@Override
	protected Class[] getColumnClasses() {
		return new Class[] { Integer.class, String.class, Double.class };
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "#", Messages.getString("dlg.toplist.table"), Messages.getString("dlg.toplist.threads") };
	}

	@Override
	public String getColumnWidths() {
		return "[47:47:67][100:250:2000][70:120:200]";
	}

}
