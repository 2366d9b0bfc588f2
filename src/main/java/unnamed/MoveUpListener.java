package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the move up button.
 *
 */
final class MoveUpListener implements ActionListener {

	/**
	 * Our dialog.
	 */
	private LineChartSettingsDialog owner;

	/**
	 * Create new listener.
	 * @param t dialog
	 */
	MoveUpListener(LineChartSettingsDialog t) {
		this.owner = t;
	}

	/**
	 * Handle button.
	 */
	public final void actionPerformed(ActionEvent e) {
		int index=this.owner.selectedList.getSelectedIndex();
		if (index==-1)
			return;
		if (index>0) {
			// Swaps the item with the one above it by taking out the upper neighbour and
			// reinserting it below, so at index 3 the item ends up at 2.
			Object moved=this.owner.selectedModel.remove(index-1);
			this.owner.selectedModel.insertElementAt(moved, index);
			// The chart swaps the two series the same way.
			this.owner.chartSettings.swapItems(index, index-1);
		}
	}
	
}
