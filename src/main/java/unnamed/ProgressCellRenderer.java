/*
 * Renders a numeric table cell as a fixed 80 by 9 progress bar, followed by the value as text with
 * three decimals in the Messages locale. Each call builds a new bar and panel. Values above the
 * maximum of 1.0 fill the bar and turn it red, while the label still shows the unclamped number.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public final class ProgressCellRenderer implements TableCellRenderer
{
	private int barWidth= 80;
	private int barHeight= 9;
	private double maxValue= 1.0;
	private Logger logger;
	
	public ProgressCellRenderer()
	{
		Logger.getLogger(getClass());
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// A null cell value renders as 0.0. Any non-null value must be a Double, or the cast
		// throws.
		double v= value != null ? ((Double) value).doubleValue() : 0.0d;
		ProgressBar bar= new ProgressBar();
		bar.setBorderColor(Theme.getLightGray());
		bar.setForeground(Theme.getDarkGray());
		
		Dimension barSize= new Dimension(barWidth, barHeight);
		bar.setMinimumSize(barSize);
		bar.setPreferredSize(barSize);
		bar.setMaximumSize(barSize);
		
		bar.setMax(maxValue);
		// Example: with max 1.0 and value 1.25, the bar is filled to 1.0 and turned red, while the
		// label reads 1.250 in an English locale.
		double clamped= Math.min(bar.max, v);
	    if (v > bar.max)
	    {
	    	bar.setForeground(Theme.getRed());
	    }
	    bar.setValue(clamped);
		
	    NumberFormat numberFormat = NumberFormat.getNumberInstance(Messages.getLocale());
		// Only a DecimalFormat can be given these digit counts; any other NumberFormat keeps its
		// defaults.
		if(numberFormat instanceof DecimalFormat)
		{
			((DecimalFormat)numberFormat).setMaximumFractionDigits(3);
			((DecimalFormat)numberFormat).setMinimumFractionDigits(3);
			((DecimalFormat)numberFormat).setMinimumIntegerDigits(1);
		}

		String vs = numberFormat.format(v);
		
		JPanel panel= new JPanel();
		panel.setBackground(table.getBackground());
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(bar);
		panel.add(Box.createRigidArea(new Dimension(5, 0)));
		panel.add(new JLabel(vs));
		panel.add(Box.createHorizontalGlue());
		
		// Selection colors are set after the panel is built, replacing the table background set
		// above.
		if(isSelected)
		{
			panel.setForeground(table.getSelectionForeground());
			panel.setBackground(table.getSelectionBackground());
		}
		return panel;    
	} 
}
