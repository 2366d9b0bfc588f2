/*
 * Closing the owner's window runs owner.okAction with a null event, so that action must accept a
 * null argument.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SettingsCloseAdapter extends WindowAdapter {
    private RecordingSettingsDialog owner;

    SettingsCloseAdapter(RecordingSettingsDialog o) {
      owner = o;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
      owner.okAction.actionPerformed(null);
    }
}
