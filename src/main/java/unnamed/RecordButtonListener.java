package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toolbar record button: publishes a StartRecordingEvent, which asks the recorder to start
 * recording.
 */
final class RecordButtonListener implements ActionListener {
	private MainToolBar owner;
	
	RecordButtonListener() {
	}

	public final void actionPerformed(final ActionEvent event) {
		// This only publishes; the subscriber handling StartRecordingEvent does the actual
		// starting.
		EventSubscriberRegistrar.publish(new StartRecordingEvent());
	}
}
