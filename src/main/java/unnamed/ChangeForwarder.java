/*
 * Relays every Swing change event to its TopQueriesPanel by calling reload, ignoring the event's
 * contents.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeForwarder implements ChangeListener {
	private TopQueriesPanel target;

	ChangeForwarder(TopQueriesPanel topQueriesPanel) {
		target = topQueriesPanel;
	}
	
	
	@Override
	public final void stateChanged(ChangeEvent e) {
		target.reload();
	}
}
