package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes an ExitEvent, leaving the exit itself to its subscribers.
 */
final class PublishExitListener implements ActionListener {
  
    private MainMenuBar owner;

    public final void actionPerformed(ActionEvent e) {
      EventSubscriberRegistrar.publish(new ExitEvent());
    }
}
