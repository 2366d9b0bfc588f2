package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Explains the clicked row when the click falls in the given column.
 */
final class ColumnClickListener extends MouseAdapter {
	
	/**
	 * Constructor.
	 * @param controller
	 * @param column The index of the column which shall trigger the event.
	 */
	ColumnClickListener(ExplainController controller, int column) {
		this.controller = controller;
		this.column = column;
	}
	
	/**
	 * Method implementation for MouseAdapter.
	 */
	public final void mousePressed(MouseEvent me) {
		
		// Assumes the listener is only attached to a JTable; any other component throws
		// ClassCastException.
		JTable table = (JTable) me.getComponent();
		
		Point p = me.getPoint();
		int col = table.columnAtPoint(p);
		// rowAtPoint gives -1 below the last row; such a click is ignored.
		int row = table.rowAtPoint(p);
		
		// Compared with the view column index, so reordering columns changes which column
		// triggers.
		if (col == column && row != -1) {
			controller.explainRow(table, row);
		}
				
	}
	
	private int column;
	private ExplainController controller;

}
