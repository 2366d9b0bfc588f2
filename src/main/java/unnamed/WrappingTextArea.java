/*
 * Read-only, borderless, transparent text area that wraps at word boundaries in a 12 pt sans-serif
 * font.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JTextArea;

public class WrappingTextArea extends JTextArea {

  public WrappingTextArea() {
    this("");
  }

  public WrappingTextArea(String str) {
    setBorder(null);
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setText(str);
    setFont(new Font("SansSerif", Font.PLAIN, 12));
  }

  /**
   * With a minimum width of only 10, a layout can shrink the area and the text rewraps to fit.
   */
  public Dimension getMinimumSize() {
    Dimension minSize = super.getMinimumSize();
    // fixed small minimum width, keeping the minimum height
    return new Dimension(10, minSize.height);
  }
}
