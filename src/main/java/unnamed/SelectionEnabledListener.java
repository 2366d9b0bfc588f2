/*
 * Keeps a menu item enabled only while the table has at least one selected row, reading the
 * current selection model rather than the event, so each change event recomputes the state.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionEnabledListener implements ListSelectionListener
{
    private JMenuItem item;
    private TruncatingTable table;

    SelectionEnabledListener( TruncatingTable table, JMenuItem item )
    {
        this.table = table;
        this.item = item;
    } //SelectionEnabledListener

    @Override
    public final void valueChanged( ListSelectionEvent event )
    {
        boolean enable = !table.getSelectionModel().isSelectionEmpty();
        item.setEnabled( enable );
    } //valueChanged
}
