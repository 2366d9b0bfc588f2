/*
 * Vetoes a rename of the current bookmark when the trimmed name is reserved or is already used by
 * another bookmark. Otherwise it stores the name and makes the list redraw.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

final class NameChangeValidator implements VetoableChangeListener {
	private ConnectionSettingsDialog dialog;

	NameChangeValidator(ConnectionSettingsDialog connectionSettingsDialog) {
		this.dialog = connectionSettingsDialog;
	}

	@Override
	public final void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
		String newName = (String)evt.getNewValue();
		String error = null;

		// The checks and the stored value use the trimmed name, so " db " is handled as "db".
		newName = newName.trim();
		
		if("(no name)".equals(newName)){
			throw new PropertyVetoException(Messages.getString("field.connection.errorreserved"), evt);
		}
		
		// Keeping the bookmark's own name is not a clash, even though findBookmark would find the
		// current bookmark itself.
		if(!newName.equals(dialog.currentBookmark.name) && dialog.findBookmark(newName)!=null){
			throw new PropertyVetoException(Messages.getString("field.connection.errortaken"), evt);
		}
		
		dialog.currentBookmark.name = newName;
		// Setting row 0 to its own value makes the list model notify its listeners, so the list
		// repaints.
		dialog.listModel.setElementAt(dialog.listModel.getElementAt(0), 0);
	}
}
