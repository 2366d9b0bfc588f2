/*
 * Final update dialog state: on entry it clears the message, disables every button and hides the
 * dialog, then exits the application only if a restart is needed.
 */
package unnamed;

final class RestartState extends UpdateCallback
{
    private UpdateDialogController dialog;
    
    RestartState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }
    
    public final void onStart() {
        this.dialog.setMessage("");
        this.dialog.setCanOk(false);
        this.dialog.setCanCancel(false);
        this.dialog.setCanInfo(false);
        this.dialog.setVisible(false);
        if (this.dialog.getRestartNeeded()) {
            this.dialog.log.info("Restart needed...");
            this.dialog.exitCommand.exitApplication();
        }
    }
}
