package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes an ExitEvent whenever the action fires, whatever the event.
 */
final class ShowDialogListener implements ActionListener {
	private MainToolBar owner;
	
	ShowDialogListener() {
	}
	
	public final void actionPerformed(final ActionEvent event) {
		EventSubscriberRegistrar.publish(new ExitEvent());
	}
}
