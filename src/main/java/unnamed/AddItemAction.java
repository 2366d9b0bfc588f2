package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the add button: puts the chosen series on the chart.
 */
final class AddItemAction implements ActionListener {
	private LineChartSettingsDialog owner;

	AddItemAction(LineChartSettingsDialog t) {
		this.owner = t;
	}

	/**
	 * Series already on the chart are skipped.
	 */
	public final void actionPerformed(ActionEvent e) {
		// Several series can be selected at once; each is handled in the list's order.
		Object[] values = this.owner.availableList.getSelectedValues();
		for (int i = 0; i < values.length; i++) {
			SeriesName item = (SeriesName) values[i];
			// The contains check keeps each series on the chart once and calls selectItem only for
			// a newly added series.
			if (!this.owner.selectedModel.contains(item)) {
				this.owner.selectedModel.addElement(item);
				this.owner.chartSettings.selectItem(item);
			}
		}
	}
}
