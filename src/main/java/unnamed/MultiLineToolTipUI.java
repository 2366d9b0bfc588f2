/*
 * Tooltip look that lays out and paints the tip text through a JTextArea, so line breaks in the
 * text show as separate lines. Size requests build a fresh text area from the tip text and store
 * it in the static field. paint then draws whichever text area that field holds, inside a padded
 * box.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

final class MultiLineToolTipUI extends BasicToolTipUI {
	/**
	 * Each tooltip gets its own instance, so rendererPane is the pane added to that tooltip.
	 */
	private CellRendererPane rendererPane;

	private static JTextArea textArea = new JTextArea("");
	private static int padding = 4;

	  public static ComponentUI createUI(JComponent c) {
		    return new MultiLineToolTipUI();
	  }

	public MultiLineToolTipUI() {
	}

	  public void installUI(JComponent c) {
		    super.installUI(c);
		    // Gives this tooltip a renderer pane to paint the text area through; uninstallUI
		    // removes it again.
		    rendererPane = new CellRendererPane();
		    c.add(rendererPane);
	  }

	  public void uninstallUI(JComponent c) {
		    super.uninstallUI(c);
		    c.remove(rendererPane);
		    rendererPane = null;
	  }

	  public void paint(Graphics g, JComponent c) {
		    Dimension size = c.getSize();
		    textArea.setBackground(c.getBackground());
		    // Text starts 5 pixels from the left and 4 from the top, and the area shrinks by 8 in
		    // each dimension.
		    rendererPane.paintComponent(g, textArea, c, 1 + padding, padding,
		        size.width - padding - padding, size.height - padding - padding, true);
	  }

		  public Dimension getPreferredSize(JComponent c) {
		    String tipText = ((JToolTip) c).getTipText();
		    // Null or empty tip text yields a 0 by 0 tooltip.
		    if (tipText == null || "".equals(tipText))
		      return new Dimension(0, 0);

		    textArea = new JTextArea(tipText);
		    rendererPane.removeAll();
		    rendererPane.add(textArea);
		    Dimension d = textArea.getPreferredSize();
		    // Adds 1 + 4 + 4 = 9 pixels to each dimension of the text's own size.
		    d.height += 1 + padding + padding;
		    d.width += 1 + padding + padding;
		    return d;
		  }

		  public Dimension getMinimumSize(JComponent c) {
		    return getPreferredSize(c);
		  }

		  public Dimension getMaximumSize(JComponent c) {
		    return getPreferredSize(c);
		  }
}
