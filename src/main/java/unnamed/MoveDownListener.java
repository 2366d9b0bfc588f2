package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the selected entry down one place in the selected list.
 */
final class MoveDownListener implements ActionListener {
	private LineChartSettingsDialog configMenu;

	MoveDownListener(LineChartSettingsDialog m) {
		this.configMenu = m;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// if last item selected, ignore
		int sel = configMenu.selectedList.getSelectedIndex();
		// No selection (-1) or the last entry does nothing.
		if (sel != -1 && sel < configMenu.selectedModel.size() - 1) {
			// Taking out the next element and reinserting it at sel shifts the selected one down.
			Object elem = configMenu.selectedModel.remove(sel + 1);
			configMenu.selectedModel.insertElementAt(elem, sel);
			configMenu.chartSettings.selectRange(sel, sel + 1);
		}
	}
}
