package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the details dialog with every record of the given state.
 */
final class ShowStateListener implements ActionListener {

	private QueryId state;
private DataPanel panel;
	
	ShowStateListener(DataPanel panel, QueryId state) {
		this.panel = panel;
		this.state = state;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Integer.MAX_VALUE lifts the result limit.
		panel.queryTextDialog.keyFor(panel.formatCachedValue(state, Integer.MAX_VALUE));
		panel.queryTextDialog.setVisible(true);
	}
}
