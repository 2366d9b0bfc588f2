/*
 * Opens the forum address from AppConfig in a browser through BrowserLauncher when the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenForumListener implements ActionListener {

	private MainMenuBar configMenu;

	@Override
	public final void actionPerformed(ActionEvent e) {
        String url = AppConfig.getForumUrl();
        BrowserLauncher.openUrl(url);
	}
}
