package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables a menu item only while the table has a selection.
 */
final class SelectionEnabler implements ListSelectionListener {
    
    private TruncatingTable table;

    private JMenuItem menuItem;

    private TopQueriesPanel topQueries;

    /**
     * Creates a new listener to respond to GUI value changes.
     * 
     * @param menu menu item to enable or disable
     * @param table table whose selection is watched
     */
    SelectionEnabler(JMenuItem menu, TruncatingTable table) {

        // Set menu to incoming
        menuItem = menu;
        // Set table to incoming
        this.table = table;
    }

    /**
     * Runs on every selection change, so the item always follows the current selection state
     * without a separate refresh.
     */
    @Override
    public final void valueChanged(ListSelectionEvent event) {

        // If the table selection is not empty then the menu is enabled
        menuItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
    }
}
