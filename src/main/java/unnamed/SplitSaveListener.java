package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SplitSaveListener extends WindowAdapter {
	/**
	 * The dialog whose split panes are saved.
	 */
	private ExplainDialog owner;

	/**
	 * Constructor.
	 * @param owner the dialog whose split panes are saved
	 */
	SplitSaveListener(ExplainDialog owner) {
		this.owner = owner;
	}

	/**
	 * Saves the positions of the split panes to the settings.
	 */
	@Override
	public final void windowClosed(WindowEvent evt) {
		owner.saveSetting("split1",
			String.valueOf(this.owner.querySplit.getDividerLocation()));
		owner.saveSetting("split2",
			String.valueOf(this.owner.mainSplit.getDividerLocation()));
	}
}
