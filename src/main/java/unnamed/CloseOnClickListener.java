/*
 * Hides the given AboutDialog on any mouse click; setVisible(false) keeps the dialog alive, so it
 * can be shown again.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CloseOnClickListener extends MouseAdapter {
    private AboutDialog dialog;

    CloseOnClickListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        dialog.setVisible(false);
    }
}
