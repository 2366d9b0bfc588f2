/*
 * Closes a given dialog when an action fires, first hiding it and then disposing it so its window
 * resources are released.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class CloseWindowListener implements ActionListener {
      private JDialog window;
      CloseWindowListener(JDialog dialog) {
        this.window = dialog;
      }
      public final void actionPerformed(ActionEvent ev) {
        window.setVisible(false);  window.dispose();
      }
}
