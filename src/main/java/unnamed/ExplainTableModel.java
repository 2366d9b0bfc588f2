package unnamed;

/**
 * Defines the columns shown in the "Explain SELECT"-dialog.
 *
 */
final class ExplainTableModel extends ListTableModel {
    private ExplainDialog dialog;

    /**
     * Integer columns sit at index 0 and 8; every other column is a String.
     */
    @Override
    protected final Class[] getColumnClasses() {
        // Same order as getColumnNames().
        return new Class[] { Integer.class,
				 			 String.class,
				 			 String.class,
				 			 String.class,
				 			 String.class,
				 			 String.class,
				 			 String.class,
				 			 String.class,
				 			 Integer.class,
				 			 String.class };
    }

    @Override
    protected final String[] getColumnNames() {
        // Same order as getColumnClasses().
        return new String[] { "Id",
							  "Select type",
							  "Table",
							  "Type",
							  "Possible keys",
							  "Key",
							  "Key len",
							  "Ref",
							  "Rows",
							  "Extra" };
    }

    @Override
    public final String getColumnWidths() {
        // One bracket group per column, in column order; each holds three numbers, as in
        // [30:40:200] for the id column.
        return "[30:40:200]" + // id
            "[30:73:300]" + // select_type
            "[30:113:500]" + // table
            "[30:60:300]" + // type
            "[30:106:500]" + // possible_keys
            "[30:77:500]" + // key
            "[30:64:200]" + // key_len
            "[30:161:300]" + // ref
            "[30:63:200]" + // rows
            "[30:333:2000]" + // extra
            ""; 
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        // The row may be null; the cell is then shown empty.
        final ExplainRow row = (ExplainRow) getRow(rowIndex);

        if (row == null) {
            return null;
        }
        switch (columnIndex) {
		case 0:// "Id",
		    return row.node.id;
		case 1:// "Select_type",
		    return row.node.selectType;
		case 2:// "Table",
		    return row.table;
		case 3:// "Type",
		    return row.type;
		case 4: // "Possible keys",
		    return row.possibleKeys;
		case 5: // "Key",
		    return row.key;
		case 6: // "key_len",
		    return row.keyLen;
		case 7: // "ref",
		    return row.ref;
		case 8: // "rows"
		    // A row count of zero or less is shown as an empty cell, not as 0.
		    return (row.rows > 0) ? (Object) row.rows : null;
		case 9: // "extra"
		    return row.extra;
        default:
            // Only indexes 0 to 9 exist, matching the ten names in getColumnNames().
            throw new IllegalArgumentException("No such column: " + columnIndex);
        }
    }
}
// End of class ExplainTableModel.
