/*
 * Keeps a menu item enabled only while the table has at least one selected row, updating it on
 * every selection change.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionMenuToggle implements ListSelectionListener {
                private JMenuItem item;
                private TruncatingTable table;
                private LockedQueriesPanel panel;
                
                SelectionMenuToggle(JMenuItem item, TruncatingTable table) {
                    this.item = item;
                    this.table = table;
                }

                @Override
                public final void valueChanged(ListSelectionEvent e) {
                    // The item's state changes only when the selection changes, so its creator
                    // must set the starting state.
                    item.setEnabled(!table.getSelectionModel().isSelectionEmpty());
                }
            }
