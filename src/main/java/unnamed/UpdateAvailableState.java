/*
 * Update dialog state for an available update. On entry it logs the check result, shows the size
 * in megabytes and enables all three buttons. OK starts the download, Cancel sets the remind date
 * to now and hides the dialog, and Info opens the changelog in a browser.
 */
package unnamed;

import java.util.Date;

final class UpdateAvailableState extends UpdateCallback
{
    private static final int BYTES_PER_MB = 1048576;
    private UpdateDialogController dialog;
    
    UpdateAvailableState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }
    
    public final void onStart() {
        this.dialog.log.debug(this.dialog.checkResult);
        // Dividing by a float keeps the fraction, so 5,242,880 bytes shows as 5.0 MB.
        this.dialog.setMessage(Messages.getFormatted("dlg.update.available", this.dialog.checkResult.totalSize() / (1.0f * BYTES_PER_MB)));
        this.dialog.setCanOk(true);
        this.dialog.setCanCancel(true);
        this.dialog.setCanInfo(true);
    }
    
    public final void onOkPressed() {
        this.dialog.changeState(UpdateState.DOWNLOADING);
    }
    
    public final void onCancelPressed() {
        this.dialog.updater.setRemindDate(new Date());
        this.dialog.changeState(UpdateState.HIDDEN);
    }
    
    public final void onInfoPressed() {
        final StringBuilder append = new StringBuilder().append(AppConfig.getChangelogUrl()).append("&type=");
        final String s;
        // The edition letter picks the type code added to the changelog link; an unknown letter
        // leaves type= empty.
        switch (this.dialog.licInfo.edition) {
            case 'P': {
                s = "prof";
                break;
            }
            case 'E': {
                s = "ente";
                break;
            }
            case 'T': {
                s = "tria";
                break;
            }
            case 'B': {
                s = "beta";
                break;
            }
            case 'F': {
                s = "free";
                break;
            }
            default: {
                s = "";
                break;
            }
        }
        BrowserLauncher.openUrl(append.append(s).toString());
    }
}
