package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit › Start recording: publishes a new StartRecordingEvent, which asks the recorder to start;
 * the owner field is never used.
 */
final class StartRecordingAction implements ActionListener {
  private MainMenuBar owner;

  /**
   * The event is ignored; each click publishes a new StartRecordingEvent.
   */
  public final void actionPerformed(ActionEvent e) {
    EventSubscriberRegistrar.publish(new StartRecordingEvent());
  }

}
