package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseAdapter2 extends WindowAdapter {
    private RecordingSettingsDialog owner;

    WindowCloseAdapter2(RecordingSettingsDialog o) {
      owner = o;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
      // Closing the window triggers the OK action, so that action must accept a null event.
      owner.okAction.actionPerformed(null);
    }
}
