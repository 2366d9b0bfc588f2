package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar stop button: publishes an ExitEvent, which asks the recorder to stop recording.
 */
final class StopButtonListener implements ActionListener {
	private MainToolBar owner;
	
	StopButtonListener() {
	}
	
	public final void actionPerformed(final ActionEvent event) {
		// Same event as the Edit menu's stop action, so both stop the recorder the same way.
		EventSubscriberRegistrar.publish(new ExitEvent());
	}
}
