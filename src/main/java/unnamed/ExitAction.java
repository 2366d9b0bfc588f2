package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that publishes an ExitRequest event to subscribers.
 */
final class ExitAction implements ActionListener {
	private MainMenuBar owner;

	@Override
	public final void actionPerformed(ActionEvent event) {
        EventSubscriberRegistrar.publish(new ExitRequest());
	}
}
