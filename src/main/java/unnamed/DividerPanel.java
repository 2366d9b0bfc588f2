/*
 * Paints a strip with a close icon at its bottom-right corner. The icon label sits at the south of
 * a transparent BorderLayout panel, which is docked east in a MigLayout with a 5-pixel left inset.
 * paintComponent then draws one-pixel horizontal lines over the standard control background.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DividerPanel extends JPanel {
	public DividerPanel() {
		this.setLayout(new MigLayout("insets 0 5 0 0, fill"));
		
		JPanel closePanel = new JPanel(new BorderLayout());
		closePanel.add(new JLabel(new CloseIcon()), BorderLayout.SOUTH);
		
		closePanel.setOpaque(false);
		this.add(closePanel, "east");
		
		this.setBackground(SystemColor.control);
	}
	
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		// idx is the y of the next line. Rows 0 to 3 get four shades, darkest first, then rows
		// height-3 and height-2, and last the bottom row height-1.
		int idx = 0;
		
		g.setColor(new Color(156, 154, 140));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		g.setColor(new Color(196, 194, 183));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		g.setColor(new Color(218, 215, 201));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		g.setColor(new Color(233, 231, 217));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		// With a height under 7 these bottom lines land on the top rows and are drawn over them.
		idx = getHeight() - 3;
		
		g.setColor(new Color(233, 232, 218));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		g.setColor(new Color(233, 231, 216));
		g.drawLine(0, idx, getWidth(), idx);
		idx++;
		
		idx = getHeight() - 1;
		
		g.setColor(new Color(221, 221, 220));
		g.drawLine(0, idx, getWidth(), idx);
	}

}
