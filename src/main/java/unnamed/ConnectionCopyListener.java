/*
 * Duplicates the bookmark being edited in the connection dialog as a new list entry with a unique
 * name. It validates the form and commits the fields into the current bookmark first, so the copy
 * carries unsaved edits. Then it strips any copy counter to get a base name and asks the dialog
 * for a free variant. It copies the connection and SSH fields, appends the copy to both the
 * bookmark list and the list model, and selects it.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConnectionCopyListener implements ActionListener {
	private ConnectionSettingsDialog dialog;

	ConnectionCopyListener(ConnectionSettingsDialog connectionSettingsDialog) {
		this.dialog = connectionSettingsDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if(!dialog.validateInput()){
			return;
		}
		
		// This must run before currentBookmark is read, or the copy would miss edits that still
		// sit only in the form fields.
		dialog.updateBookmarkFromFields();
		String cleanName = dialog.currentBookmark.name;
		// strip a trailing "#n" copy counter before picking a new name
		if(cleanName.matches(".*#[1-9][0-9]*$")){
			// For example, "prod#3" becomes "prod", but "prod#0" and "prod#" are kept, because the
			// counter must start with a digit from 1 to 9.
			cleanName = cleanName.substring(0, cleanName.lastIndexOf("#"));
		}
		
		String next = dialog.makeUniqueName(cleanName);
		ConnectionBookmark newBookmark=new ConnectionBookmark();
		newBookmark.name=next;
		newBookmark.host = dialog.currentBookmark.host;
		newBookmark.port = dialog.currentBookmark.port;
		newBookmark.username = dialog.currentBookmark.username;
		newBookmark.passwordEncrypted = dialog.currentBookmark.passwordEncrypted;
		newBookmark.useSsh = dialog.currentBookmark.useSsh;
		newBookmark.sshHost = dialog.currentBookmark.sshHost;
		newBookmark.sshPort = dialog.currentBookmark.sshPort;
		newBookmark.sshUsername = dialog.currentBookmark.sshUsername;
		newBookmark.sshAuthType = dialog.currentBookmark.sshAuthType;
		newBookmark.sshPasswordEncrypted = dialog.currentBookmark.sshPasswordEncrypted;
		newBookmark.sshPrivateKeyFile = dialog.currentBookmark.sshPrivateKeyFile;
		newBookmark.sshKeyPassphraseEncrypted = dialog.currentBookmark.sshKeyPassphraseEncrypted;

		// Both the backing list and the visible model get the copy, which keeps them in step.
		dialog.bookmarks.add(newBookmark);
		dialog.listModel.addElement(newBookmark);
		dialog.bookmarkList.setSelectedValue(newBookmark, true);
	}
}
