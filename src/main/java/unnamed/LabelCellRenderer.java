package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

/** Renders component values as themselves and all other values as an empty label. */
public final class LabelCellRenderer implements TableCellRenderer {
    private Logger logger;
    private final JLabel emptyLabel;
    
    public LabelCellRenderer() {
        Logger.getLogger(this.getClass());
        emptyLabel = new LinkLabel("");
    }

    /**
     * Returns the value itself if it is a component, otherwise an empty
     * {@link LinkLabel}, colored like the table or its selection.
     * 
     * @param table The table this is invoked on.
     * @param value The cell value.
     * @param isSelected TRUE if the cell should be displayed selected.
     * @return The component to be rendered into the cell.
     */
    @Override
    public final Component getTableCellRendererComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         boolean hasFocus,
                                                         int row,
                                                         int column) {
        Component cellContent = null;
        // Component values are rendered as they are, so the caller's component is recolored here
        // as well.
        if (value instanceof Component) {
            cellContent = (Component) value;
        }
        else {
            // One shared empty label serves every non-component cell, so its colors are reset on
            // each call.
            cellContent = emptyLabel;
        }
        
        // The background is set before the selection check so unselected cells lose any selection
        // color left from an earlier call.
        cellContent.setBackground(table.getBackground());
        // The unselected foreground is never reset, so a foreground set for a selected cell stays
        // until something else changes it.
        if (isSelected) {
            cellContent.setForeground(table.getSelectionForeground());
            cellContent.setBackground(table.getSelectionBackground());
        }

        return cellContent;
    }

}
