/*
 * Keeps a menu item enabled exactly while the table has at least one selected row, checking again
 * on every selection change.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SlowQueriesSelectionEnabler implements ListSelectionListener {
	private TruncatingTable table;
	private JMenuItem item;

	SlowQueriesSelectionEnabler(JMenuItem jMenuItem, TruncatingTable table) {
		item = jMenuItem;
		this.table = table;
	}

	public final void valueChanged(ListSelectionEvent listSelectionEvent) {
		item.setEnabled(!table.getSelectionModel().isSelectionEmpty());
	}
}
