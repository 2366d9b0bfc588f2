/*
 * Moves the dialog's selected list item down one place in both the list model and the chart
 * settings, keeping the two in the same order.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownListener implements ActionListener {
	private LineChartSettingsDialog owner;

	MoveDownListener(LineChartSettingsDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// if last item selected, ignore
		int sel = owner.selectedList.getSelectedIndex();
		if (sel != -1 && sel < owner.selectedModel.size() - 1) {
			// With b selected in [a,b,c], c is removed and reinserted at index 1, giving [a,c,b].
			Object elem = owner.selectedModel.remove(sel + 1);
			owner.selectedModel.insertElementAt(elem, sel);
			owner.chartSettings.swapItems(sel, sel + 1);
		}
	}
}
