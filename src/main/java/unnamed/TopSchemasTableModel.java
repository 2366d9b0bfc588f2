package unnamed;

/**
 * Supplies a three-column ranked list of schemas: a rank, the schema name and its ratio.
 */
final class TopSchemasTableModel extends ListTableModel {

	private TopSchemasPanel panel;

	@Override
	public final String getColumnWidths() {
		return "[47:47:67][100:250:2000][70:120:200]";
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		final SchemaHit row = ((SchemaHit)getRow(rowIndex));
		switch (columnIndex) {
			case 0:
				// Rank is one-based: row 0 shows 1.
				return rowIndex + 1;
			case 1:
				return row.schema.name;
			case 2:
				return row.ratio;
		  default:
		    // Only columns 0 to 2 exist.
		    throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
		}
	}

	@Override
	protected final Class[] getColumnClasses() {
		// Order must match getValueAt and getColumnNames; index 0 is the boxed rank.
		return new Class[]{Integer.class, String.class, Double.class};
	}

	@Override
	protected final String[] getColumnNames() {
		return new String[]{"#", Messages.getString("dlg.toplist.schema"), Messages.getString("dlg.toplist.threads")};
	}
}
