/*
 * Paints a fixed 13 by 13 pixel close glyph made of parallel diagonal strokes, white highlight and
 * grey shadow, filling the lower-right triangle of the icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class CloseIcon implements Icon {

	private static final Color HIGHLIGHT_COLOR = new Color(255, 255, 255);
	private static final Color SHADOW_COLOR = new Color(172, 168, 153);
	private static final int ICON_HEIGHT = 13;
	private static final int ICON_WIDTH = 13;

	@Override
	public final int getIconHeight() {
		return ICON_HEIGHT;
	}

	@Override
	public final int getIconWidth() {
		return ICON_WIDTH;
	}

	@Override
	public final void paintIcon(Component c, Graphics g, int initialX, int initialY) {
		// The fixed coordinates below are relative to the requested x and y.
		g.translate(initialX, initialY);
		g.setColor(HIGHLIGHT_COLOR);
		// Each stroke runs from (k, 12) to (12, k), so a larger k sits nearer the bottom-right
		// corner; k = 12 is the single corner pixel.
		g.drawLine(0, 12, 12, 0);
		g.drawLine(5, 12, 12, 5);
		g.drawLine(10, 12, 12, 10);
		g.setColor(SHADOW_COLOR);
		g.drawLine(1, 12, 12, 1);
		g.drawLine(2, 12, 12, 2);
		g.drawLine(3, 12, 12, 3);
		g.drawLine(6, 12, 12, 6);
		g.drawLine(7, 12, 12, 7);
		g.drawLine(8, 12, 12, 8);
		g.drawLine(11, 12, 12, 11);
		g.drawLine(12, 12, 12, 12);
		// Undoing the shift leaves the caller's Graphics origin as it was.
		g.translate(-initialX, -initialY);
	}

}
