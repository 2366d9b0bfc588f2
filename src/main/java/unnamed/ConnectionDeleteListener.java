/*
 * Removes the selected bookmark after the user confirms, and refuses when only one entry is left.
 * Afterwards the selection moves to the entry now at the same position, or to the last entry.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class ConnectionDeleteListener implements ActionListener {
	private ConnectionSettingsDialog dialog;

	ConnectionDeleteListener(ConnectionSettingsDialog connectionSettingsDialog) {
		this.dialog = connectionSettingsDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(dialog.listModel.size()<=1){
			dialog.showError(Messages.getString("dlg.ConnectionSettingsDialog.erroroneconnection"));
			return;
		}
		
		int i = dialog.bookmarkList.getSelectedIndex();
		if(i==-1){
			dialog.logger.warn("Nothing selected, cant delete");
			return;
		}
		
		if(JOptionPane.showConfirmDialog(dialog, Messages.getFormatted("dlg.deleteconnection.text", dialog.currentBookmark.name), Messages.getString("dlg.deleteconnection.title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)!=JOptionPane.OK_OPTION){
			return;
		}
		
		// Removal is by identity, not equals, so another bookmark that is equal by value stays in
		// the list.
		dialog.bookmarks.removeIf(b -> b == dialog.currentBookmark);
		dialog.listModel.removeElement(dialog.currentBookmark);
		// For example, deleting index 2 of 3 entries leaves size 2, so the selection goes to
		// min(2, 1) = 1, the new last entry.
		dialog.bookmarkList.setSelectedIndex(Math.min(i, dialog.listModel.size()-1));
	}
}
