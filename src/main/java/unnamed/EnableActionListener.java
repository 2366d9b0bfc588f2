package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableActionListener implements ActionListener {
	/**
	 * The dialog that owns this listener.
	 */
	private ExplainDialog owner;

	/**
	 * Constructor.
	 * @param owner the dialog that owns this listener.
	 */
	EnableActionListener(ExplainDialog owner) {
		this.owner = owner;
	}

	/**
	 * Runs the explain again.
	 * @param evt the action event
	 */
	@Override
	public final void actionPerformed(ActionEvent evt) {
		this.owner.runExplain(true);
	}
}
