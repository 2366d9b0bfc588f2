/*
 * Asks for an unlock code; a match stores free_plus=1 in the panel's settings and confirms, and
 * any other entry shows an invalid-code message.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class FreePlusCodeListener implements ActionListener {
   private TopListsPanel settings;

   FreePlusCodeListener(TopListsPanel panel) {
      this.settings = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      TopListsPanel panel = this.settings;
      String code;
      // A null result means the dialog was cancelled, and nothing is shown; -1 is
      // JOptionPane.PLAIN_MESSAGE, a dialog without an icon.
      if ((code = JOptionPane.showInputDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.freeplus.entercode"), Messages.getString("dlg.freeplus.enter"), -1)) != null) {
         // The comparison ignores case, so lower-case input matches too.
         if (code.equalsIgnoreCase("LIKE")) {
            panel.settings.putItem("free_plus", "1");
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.freeplus.codeok"));
         } else {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.freeplus.codeinvalid"));
         }
      }

   }
}
