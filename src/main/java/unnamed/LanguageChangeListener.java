package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Switches the UI language to one fixed locale and tells the user.
 */
final class LanguageChangeListener implements ActionListener {
	private Locale locale;
	private MainMenuBar configMenu;
	
	LanguageChangeListener(MainMenuBar config, Locale locale) {
		this.configMenu = config;
		this.locale = locale;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		MainMenuBar c = configMenu;
		Locale l = locale;
		// Stores the locale, sets it for message lookups, then marks the matching menu item.
		c.localeManager.setLocale(l);
		Messages.setLocale(l);
		c.selectLanguageItem(l);

		// tell the user about the change
		JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
			Messages.getString("dlg.langchanged.text"), //$NON-NLS-1$
			Messages.getString("dlg.langchanged.title"), //$NON-NLS-1$
			JOptionPane.INFORMATION_MESSAGE);
	}
}
