package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the query text dialog with the full text of the given query.
 */
final class ShowQueryListener implements ActionListener {

	private QueryId queryId;
private DataPanel panel;
	
	ShowQueryListener(DataPanel panel, QueryId queryId) {
		this.panel = panel;
		this.queryId = queryId;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Integer.MAX_VALUE lifts the result limit.
		panel.queryTextDialog.setQueryText(panel.formatCachedValue(queryId, Integer.MAX_VALUE));
		// The text is set before the dialog is shown, so the dialog opens with the new text.
		panel.queryTextDialog.setVisible(true);
	}
}
