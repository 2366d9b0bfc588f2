package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the changelog dialog rather than disposing it, so it can be shown again.
 */
final class DialogCloseListener implements ActionListener {
   private ChangelogDialog dialog;

   DialogCloseListener(ChangelogDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.dialog.setVisible(false);
   }
}
