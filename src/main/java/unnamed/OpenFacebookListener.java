package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the configured Facebook URL in the browser. The owner field is not used here.
 */
final class OpenFacebookListener implements ActionListener {
   private TopListsPanel owner;

   /**
    * The URL is read from AppConfig at each click, not when the listener is built.
    */
   @Override
   public final void actionPerformed(ActionEvent event) {
      BrowserLauncher.openUrl(AppConfig.getFacebookUrl());
   }
}
