/*
 * Turns a preset chosen from a combo box into values for a recording settings dialog's fields.
 * actionPerformed only remembers the chosen range; the fields are written when the popup closes,
 * and the choice is then cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class ComboBoxHandler implements ActionListener, PopupMenuListener {
	
	private NamedRange selected;
	private RecordingSettingsDialog owner;

	private ComboBoxHandler( RecordingSettingsDialog owner, byte ignored ) {
		this.owner = owner;
		this.selected = null;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		JComboBox comboBox;
		// Index 0 is skipped, so choosing the first entry leaves the earlier choice, or null, in
		// place.
		if ( (comboBox = (JComboBox)event.getSource()).getSelectedIndex() != 0) {
			this.selected = (NamedRange) comboBox.getSelectedItem();
		}
	}

	@Override
	public final void popupMenuCanceled(PopupMenuEvent event) { this.selected = null; }

	@Override
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		if (this.selected == null) {
			owner.documentListener.changedUpdate(null);
			return;
		}
		owner.pollIntervalField.setText(String.valueOf(this.selected.start));
		owner.storeIntervalField.setText(String.valueOf(this.selected.end));
		try {
			// The slow query field becomes twice the range start when it holds less than start or
			// no valid number; for start 500 and text 300 or abc it becomes 1000.
			if (Long.parseLong(owner.slowQueryField.getText()) < this.selected.start) {
				owner.slowQueryField.setText(String.valueOf(this.selected.start << 1));
			}
		} catch (NumberFormatException e) {
			owner.slowQueryField.setText(String.valueOf(this.selected.start << 1));
		}
		this.selected = null;
	}

	@Override
	public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {}

	ComboBoxHandler(RecordingSettingsDialog owner) {
		this(owner, (byte) 0);
	}
}
