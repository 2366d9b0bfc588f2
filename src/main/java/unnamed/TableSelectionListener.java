package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Explains the selected row of the table; any other selection shows a warning.
 */
final class TableSelectionListener implements ActionListener {
	
	/**
	 * Constructor.
	 * @param controller
	 * @param table
	 */
	TableSelectionListener(ExplainController controller, JTable table) {
		this.controller = controller;
		this.table = table;
	}
		
	/**
	 * Method implementation for ActionListener.
	 * @param ae
	 */
	public final void actionPerformed(ActionEvent ae) {
		// Only a single selected row opens the query text; no selection and multiple selections
		// both show the same warning.
		int[] rows = table.getSelectedRows();
		if (rows.length != 1) {
			JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.noqueryselected.text"), 
					Messages.getString("err.noqueryselected.title"), 
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		int index = rows[0];
		// The view index is passed on as it stands; any model conversion is left to explainRow.
		controller.explainRow(table, index);
		
	}
	
	private JTable table;
	private ExplainController controller;
	
}
