/*
 * Switches the application to the locale fixed at construction: it stores the locale in the menu
 * bar's settings, points Messages at it, marks the matching menu item, then confirms with a
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;

final class LanguageChangeListener implements ActionListener {
	private Locale locale;
	private MainMenuBar menuBar;
	
	LanguageChangeListener(MainMenuBar menuBar, Locale locale) {
		this.menuBar = menuBar;
		this.locale = locale;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		menuBar.settings.setLocale(locale);
		// Set before the dialog is built, so the dialog's texts already come from the new locale.
		Messages.setLocale(locale);
		menuBar.selectLanguageItem(locale);

		// tell the user about the change
		JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
			Messages.getString("dlg.langchanged.text"), //$NON-NLS-1$
			Messages.getString("dlg.langchanged.title"), //$NON-NLS-1$
			JOptionPane.INFORMATION_MESSAGE);
	}
}
