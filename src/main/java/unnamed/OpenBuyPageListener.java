/*
 * Opens the buy page address from AppConfig in a browser through BrowserLauncher when the action
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenBuyPageListener implements ActionListener {

	private MainMenuBar configMenu;

	@Override
	public final void actionPerformed(ActionEvent e) {
        String url = AppConfig.getBuyUrl();
        BrowserLauncher.openUrl(url);
	}
}
