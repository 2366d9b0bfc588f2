/*
 * Forwards a click on the updates dialog's info button to that dialog's controller. It has no
 * other behavior.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InfoButtonListener implements ActionListener {
                private UpdatesDialog dialog;

                @Override
                public final void actionPerformed(ActionEvent e) {
                    dialog.controller.infoPressed();
                }

                InfoButtonListener(UpdatesDialog updatesDialog) {
                    dialog = updatesDialog;
                }
            }
