package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that publishes a new DialogRequest as an event.
 */
final class EditRecordingAction implements ActionListener {
	private MainMenuBar owner;

	@Override
	public final void actionPerformed(ActionEvent event) {
        EventSubscriberRegistrar.publish(new DialogRequest());
	}
}
