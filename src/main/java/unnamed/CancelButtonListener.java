/*
 * Forwards a click on the updates dialog's cancel button to that dialog's controller. The listener
 * holds the dialog it was built with and does nothing else.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
                private UpdatesDialog dialog;

                @Override
                public final void actionPerformed(ActionEvent e) {
                    dialog.controller.cancelPressed();
                }

                CancelButtonListener(UpdatesDialog updatesDialog) {
                    dialog = updatesDialog;
                }
            }
