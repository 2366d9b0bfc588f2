/*
 * Disposes the given ConnectionSettingsDialog whenever the action fires, releasing the window
 * rather than just hiding it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeListener implements ActionListener {
    private ConnectionSettingsDialog dialog;

    DisposeListener(ConnectionSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
