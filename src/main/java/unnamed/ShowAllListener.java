/*
 * Turns each toolbar action into a showAll call on the owner's controller, ignoring the event's
 * details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAllListener implements ActionListener {
	private MainToolBar owner;
	
	ShowAllListener(final MainToolBar owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		this.owner.controller.showAll();
	}
}
