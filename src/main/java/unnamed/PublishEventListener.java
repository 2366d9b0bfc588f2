package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a new Event each time; the owner field is never used.
 */
final class PublishEventListener implements ActionListener {
  private MainMenuBar owner;

  public final void actionPerformed(ActionEvent e) {
    EventSubscriberRegistrar.publish(new Event());
  }

}
