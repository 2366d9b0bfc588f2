/*
 * A wrapping text area in the theme's small font and dark text, padded by 4, 5, 2 and 5 pixels.
 */
package unnamed;

import javax.swing.BorderFactory;

public final class HeaderLabel extends WrappingTextArea {
   public HeaderLabel(String text) {
      super(text);
      this.setFont(Theme.getSmallFont());
      this.setForeground(Theme.getDarkText());
      this.setBorder(BorderFactory.createEmptyBorder(4, 5, 2, 5));
   }
}
