package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action that publishes a new EditRecordingDialog as an event.
 */
final class EditRecordingAction implements ActionListener {
	private MainMenuBar owner;

	@Override
	public final void actionPerformed(ActionEvent event) {
        EventSubscriberRegistrar.publish(new EditRecordingDialog());
	}
}
