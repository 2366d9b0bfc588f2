/*
 * Opens the panel's query-text dialog with a formatted value taken from the bound example. If the
 * example is null, the click does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowExampleListener implements ActionListener {

private QueryExample example;
private DataPanel panel;
	
	ShowExampleListener(DataPanel panel, QueryExample example) {
		this.panel = panel;
		this.example = example;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (example != null) {
			panel.queryTextDialog.setQueryText(panel.formatRowValue(example.getId(), Integer.MAX_VALUE));
			panel.queryTextDialog.setVisible(true);
		}		
	}
}
