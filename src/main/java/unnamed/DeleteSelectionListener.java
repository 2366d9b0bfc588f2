/*
 * Shows a yes/no warning dialog over the main frame and publishes a DeleteSelectionEvent for
 * subscribers only when the user picks the first (yes) option.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Asks for confirmation before publishing a delete event for the current selection.
 */
final class DeleteSelectionListener implements ActionListener {
	private MainMenuBar configMenu;

	DeleteSelectionListener(MainMenuBar m) {
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Index 0 holds the yes label, and the check below relies on that order.
		Object[] options = {Messages.getString("menu.dlg.deleteselection.yes"), Messages.getString("menu.dlg.deleteselection.no")};
        int n = JOptionPane.showOptionDialog(
                MainFrameHolder.mainFrame,
                Messages.getString("menu.dlg.deleteselection.text"), //$NON-NLS-1$
                Messages.getString("menu.dlg.deleteselection.title"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[1]);
        // The no button is the default, and closing the dialog returns CLOSED_OPTION (-1), so
        // neither of those paths deletes anything.
        if (n == 0) {
        	EventSubscriberRegistrar.publish(new DeleteSelectionEvent());
        }
	}
}
