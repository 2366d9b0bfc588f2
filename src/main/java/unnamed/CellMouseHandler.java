/*
 * On a mouse press over a JTable, finds the cell under the pointer and, when that cell holds a
 * LinkLabel, calls every listener in the label's listeners list.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;

public final class CellMouseHandler extends MouseAdapter
{
    /**
     * Returns null when the point falls outside the rows or columns, or when the cell holds
     * anything other than a LinkLabel.
     */
    private static LinkLabel cellAt( MouseEvent mouseEvent )
    {
        JTable table = (JTable)mouseEvent.getComponent();
        int column = table.columnAtPoint( mouseEvent.getPoint() );
        int row = table.rowAtPoint( mouseEvent.getPoint() );
        // rowAtPoint and columnAtPoint return -1 for a point past the table's cells, which the
        // negative checks catch.
        if( row >= table.getRowCount() || row < 0 || column >= table.getColumnCount() || column < 0 )
        {
            return null;
        } //if
        Object value = table.getValueAt( row, column );
        if( value instanceof LinkLabel == false )
        {
            return null;
        } //if
        return (LinkLabel)value;
    } //cellAt

    @Override
    public final void mousePressed( MouseEvent event )
    {
        LinkLabel cell = cellAt( event );
        if( cell == null )
        {
            return;
        } //if
        for( ActionListener listener: (ArrayList<ActionListener>)cell.listeners )
        {
            // Listeners receive a null ActionEvent, so they must not read the event.
            listener.actionPerformed( null );
        } //for
    } //mousePressed
}
