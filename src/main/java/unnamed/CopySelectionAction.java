/*
 * Copies the selected table cells to the system clipboard as tab-separated text, one line per
 * selected row, or shows an error dialog when nothing is selected.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

/**
 * Copies data to the clipboard.
 */
final class CopySelectionAction implements ActionListener
{
    private TruncatingTable table;

    CopySelectionAction( TruncatingTable table )
    { this.table = table; }

    @Override
    public final void actionPerformed( ActionEvent event )
    {
        int[] rows = table.getSelectedRows();
        int[] cols;
        // Without column selection, a row selection covers every column, so all column indices
        // from 0 to count-1 are copied.
        if( table.getColumnSelectionAllowed() )
        {
            cols = table.getSelectedColumns();
        } //if
        else
        {
            cols = new int[ table.getColumnCount() ];
            for( int i = 0; i < cols.length; i++ )
            {
                cols[ i ] = i;
            } //for
        } //else

        // If either list is empty, the clipboard is left unchanged and a dialog owned by the main
        // frame reports the problem.
        if( rows.length == 0 || cols.length == 0 )
        {
            JOptionPane.showMessageDialog( MainFrameHolder.mainFrame, Messages.getString( "err.copyempty.text" ), Messages.getString( "err.copyempty.title" ), JOptionPane.ERROR_MESSAGE );
            return;
        } //if
        StringBuffer buffer = new StringBuffer();
        for( int i = 0; i < rows.length; i++ )
        {
            for( int j = 0; j < cols.length; j++ )
            {
                int row = rows[ i ];
                int col = cols[ j ];
                TableModel model = table.getModel();
                Object value;
                // prefer the model's raw value where the model provides one
                if( model instanceof Evaluator )
                {
                    value = ( (Evaluator)model ).evaluate( row, col );
                } //if
                else
                {
                    value = table.getValueAt( row, col );
                } //else
                // DisplayValue wrappers are copied by their display text rather than their
                // toString.
                if( value instanceof DisplayValue )
                {
                    value = ( (DisplayValue)value ).getDisplayText();
                } //if
                if( value == null )
                {
                    value = "";
                } //if
                // Tabs, newlines and carriage returns in a value become spaces so a value cannot
                // add cells or rows; a null value has already become an empty cell.
                buffer.append( value.toString().replaceAll( "[\n\t\r]", " " ) );
                if( j < cols.length - 1 )
                {
                    buffer.append( "\t" );
                } //if
            } //for
            // Every row, including the last, ends with a newline; rows {0,2} and columns {1,3}
            // give "a\tb\nc\td\n".
            buffer.append( "\n" );
        } //for
        StringSelection sel = new StringSelection( buffer.toString() );
        // The selection object is also passed as the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents( sel, sel );
    } //actionPerformed
}
