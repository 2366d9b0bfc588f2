/*
 * Removes the selected series from the dialog's list and from the chart controller's selected
 * items, then keeps a neighbouring row selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for remove button.
 *
 */
final class RemoveItemListener implements ActionListener {

	/**
	 * Our dialog.
	 */
	private LineChartSettingsDialog owner;

	/**
	 * Create listener.
	 * @param t dialog
	 */
	RemoveItemListener(LineChartSettingsDialog t) {
		this.owner = t;
	}

	/**
	 * Handle.
	 */
	public final void actionPerformed(ActionEvent e) {
		Object selectedValue=this.owner.selectedList.getSelectedValue();
		if (selectedValue==null)
			return;
		// The index is read before removal so the row that moves into its place can be selected
		// afterwards.
		int index=this.owner.selectedList.getSelectedIndex();
		SeriesName item=(SeriesName)selectedValue;
		this.owner.selectedModel.removeElement(item);
		ChartController controller=this.owner.chartSettings;
		// Holding the model's lock keeps the contains check and the remove together.
		synchronized(controller.getSelectedItemsModel()) {
			if (controller.getSelectedItemsModel().contains(item)) {
				controller.getSelectedItemsModel().remove(item);
				controller.refreshTitles();
			}
			else
				item=null;
		}
		// A null item here means the controller never held it, so the preset stays.
		if (item!=null)
			controller.setSelectedPreset(null);
		if (this.owner.selectedModel.size()>0) {
			// Removing the last of three rows (index 2) leaves size 2, so row min(2, 1) = 1 is
			// selected.
			this.owner.selectedList.setSelectedIndex(Math.min(index, this.owner.selectedModel.size()-1));
		}
	}
	
}
