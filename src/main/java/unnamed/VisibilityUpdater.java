/*
 * Makes the updates dialog's visibility match its controller's visible flag each time it runs.
 */
package unnamed;

final class VisibilityUpdater implements Runnable {
        private UpdatesDialog dialog;
    
        @Override
        public final void run() {
            dialog.setVisible(dialog.controller.getVisible());
        }
            
        VisibilityUpdater(UpdatesDialog updatesDialog) {
            dialog = updatesDialog;
        }
    }
