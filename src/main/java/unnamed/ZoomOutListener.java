/*
 * Turns each toolbar action into a zoomOut call on the owner's controller, ignoring the event's
 * details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ZoomOutListener implements ActionListener {
	private MainToolBar owner;
	
	ZoomOutListener(final MainToolBar owner) {
		this.owner = owner;
	}

	public final void actionPerformed(final ActionEvent event) {
		this.owner.controller.zoomOut();
	}
}
