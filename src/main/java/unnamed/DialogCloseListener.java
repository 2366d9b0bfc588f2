package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides a dialog (the changelog, the line chart settings) rather than disposing it, so it can be
 * shown again.
 */
final class DialogCloseListener implements ActionListener {
   private Window dialog;

   DialogCloseListener(Window dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.setVisible(false);
   }
}
