package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowMarkListener implements ActionListener {

private QueryExample mark;
private DataPanel panel;
	
	ShowMarkListener(DataPanel panel, QueryExample mark) {
		this.panel = panel;
		this.mark = mark;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Clicks do nothing when no example is attached.
		if (mark != null) {
			panel.queryTextDialog.keyFor(panel.formatRowValue(mark.getId(), Integer.MAX_VALUE));
			panel.queryTextDialog.setVisible(true);
		}		
	}
}
