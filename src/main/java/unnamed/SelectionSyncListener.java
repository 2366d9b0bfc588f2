/*
 * Keeps the owner dialog's poll-interval combo box in step with its poll and store interval text
 * fields. On each document change it builds a NamedRange from the two fields and selects the first
 * option equal to it, or the owner's not-selected item when no option matches.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class SelectionSyncListener implements DocumentListener {
    private RecordingSettingsDialog owner;
    
    SelectionSyncListener(RecordingSettingsDialog owner) {
        this.owner = owner;
    }
    
    private void syncSelection() {
        try {
            boolean selected = false;
            final NamedRange current = new NamedRange(this.owner, "", Long.parseLong(this.owner.pollIntervalField.getText()), Long.parseLong(this.owner.storeIntervalField.getText()));
            for (final Object option : this.owner.pollIntervalOptions) {
                if (option.equals(current)) {
                    this.owner.pollIntervalBox.setSelectedItem(option);
                    selected = true;
                    break;
                }
            }
            // Falling back to the not-selected item keeps the box from showing a preset that no
            // longer matches the typed values.
            if (!selected) {
                this.owner.pollIntervalBox.setSelectedItem(this.owner.notSelectedItem);
            }
        } catch (NumberFormatException ex) {}
    }
    
    public final void changedUpdate(final DocumentEvent documentEvent) {
        this.syncSelection();
    }
    
    public final void insertUpdate(final DocumentEvent documentEvent) {
        this.syncSelection();
    }
    
    public final void removeUpdate(final DocumentEvent documentEvent) {
        this.syncSelection();
    }
}
