package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * Renders a color swatch next to the cell value.
 * </p>
 * 
 */
public final class ColorSwatchRenderer implements TableCellRenderer
    {
    /**
     * The 12x12 size is used as the minimum, preferred and maximum size, so the layout cannot
     * stretch the swatch.
     */
    private static final Dimension SWATCH_SIZE = new Dimension(12, 12);
    private static final Dimension SPACER_SIZE = new Dimension(5, 0);
    private int maxColoredRows = 7;

    /**
     * {@inheritDoc}
     */
    @Override
    public final Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
        // set up the panel
        JPanel panel = new JPanel();
        panel.setBackground(table.getBackground());
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // add a color swatch
        Box.Filler filler = new Box.Filler(SWATCH_SIZE, SWATCH_SIZE, SWATCH_SIZE);
        // The swatch is colored only for the first maxColoredRows rows (7). Later rows get an
        // unfilled, transparent swatch of the same size, so the labels stay aligned.
        if (row < maxColoredRows)
            {
            // The modulo repeats the palette; for example, with 5 paints, row 6 uses paint 1. The
            // cast expects every paint to be a Color.
            filler.setBackground((Color)ChartPaintSupplier.paints[row
                    % ChartPaintSupplier.paints.length]);
            filler.setOpaque(true);
            }
        panel.add(filler);

        // add some space
        panel.add(Box.createRigidArea(SPACER_SIZE));

        // add the text
        // value may be null.
        panel.add(new JLabel(value != null ? value + "" : ""));

        // add the filler to any extra space
        panel.add(Box.createHorizontalGlue());

        // is the cell selected?
        if (isSelected)
            {
            panel.setForeground(table.getSelectionForeground());
            // This replaces the table background set when the panel was created.
            panel.setBackground(table.getSelectionBackground());
            }

        return panel;
        }
    }
