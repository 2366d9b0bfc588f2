/*
 * Base table model that serves rows from a List, with subclasses supplying column names, classes
 * and widths. Row lookups read the list directly, and every replacement or clear fires a full
 * data-changed event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class ListTableModel extends AbstractTableModel {
	public List rows = new ArrayList();

	public final void clear() {
		this.rows.clear();
		fireTableDataChanged();
	}

	private List getRows() { return this.rows; }

	/**
	 * Out-of-range indexes, negative ones included, return null instead of throwing.
	 */
	public final Object getRow( int index ) {
		if ( ( index >= 0 ) && ( index < this.rows.size() ) ) {
			return this.rows.get( index );
		}
		return null;
	}

	protected abstract String[] getColumnNames();

	protected abstract Class[] getColumnClasses();

	public final void setRows( List rs ) {
		// The caller's list is kept by reference, so later changes made directly to it fire no
		// table events.
		this.rows = rs;
		fireTableDataChanged();
	}

	@Override
	public String getColumnName( int columnIndex ) {
		return getColumnNames()[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return getColumnNames().length;
	}

	@Override
	public int getRowCount() {
		return this.rows.size();
	}

	@Override
	public Class getColumnClass( int columnIndex ) {
		if ( columnIndex >= getColumnClasses().length) throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
        return getColumnClasses()[columnIndex];
	}

    public abstract String getColumnWidths();
	
	public String getCellText(int row, int column) { return null; }

}
