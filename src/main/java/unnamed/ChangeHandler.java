/*
 * Swing change listener that makes the given slow-queries panel refresh on every change event it
 * receives.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeHandler implements ChangeListener {
	private SlowQueriesPanel tab;

	ChangeHandler(SlowQueriesPanel tab) {
		this.tab = tab;
	}

	public final void stateChanged(ChangeEvent changeEvent) {
		tab.refresh();
	}
}
