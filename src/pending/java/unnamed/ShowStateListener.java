package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the details dialog with every record of the given state.
 */
final class ShowStateListener implements ActionListener {

	private QueryId state;
private QueryPanel panel;
	
	ShowStateListener(QueryPanel panel, QueryId state) {
		this.panel = panel;
		this.state = state;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Integer.MAX_VALUE lifts the result limit.
		panel.detailsDialog.showRecords(panel.findRecords(state, Integer.MAX_VALUE));
		panel.detailsDialog.setVisible(true);
	}
}
