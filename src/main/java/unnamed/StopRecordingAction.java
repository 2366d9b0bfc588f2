package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit › Stop recording: publishes an ExitEvent, which asks the recorder to stop.
 */
final class StopRecordingAction implements ActionListener {
  
    private MainMenuBar owner;

    public final void actionPerformed(ActionEvent e) {
      // Publishes the same event as the toolbar stop button.
      EventSubscriberRegistrar.publish(new ExitEvent());
    }
}
