/*
 * Update dialog state during a download. On entry it shows the downloading message, leaves only
 * Cancel enabled and starts an UpdateWorker. Cancel moves to the cancelling-download state, and an
 * error shows its message and moves to ERROR.
 */
package unnamed;

final class UpdateDownloadingState extends UpdateCallback
{
    final UpdateDialogController dialog;
    
    UpdateDownloadingState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }
    
    public final void onStart() {
        this.dialog.setMessage(Messages.getString("dlg.update.downloading"));
        this.dialog.setCanOk(false);
        this.dialog.setCanCancel(true);
        this.dialog.setCanInfo(false);
        new UpdateWorker(this).execute();
    }
    
    public final void onCancelPressed() {
        this.dialog.changeState(UpdateState.CANCELLING_DOWNLOAD);
    }
    
    public final void onError(final String message) {
        this.dialog.setMessage(message);
        this.dialog.changeState(UpdateState.ERROR);
    }
}
