package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Publishes a plain Event whenever the action fires.
 */
final class ShowAlternateDialogListener implements ActionListener {
	private MainToolBar owner;
	
	ShowAlternateDialogListener() {
	}

	public final void actionPerformed(final ActionEvent event) {
		EventSubscriberRegistrar.publish(new Event());
	}
}
