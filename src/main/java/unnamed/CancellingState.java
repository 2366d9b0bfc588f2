/*
 * One state of the update dialog: on entry it shows the cancelling message, disables OK, Cancel
 * and Info and sets the updater to CANCELLING; an acknowledged cancel hides the dialog.
 */
package unnamed;

final class CancellingState extends UpdateCallback
{
    private UpdateDialogController dialog;
    
    CancellingState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }
    
    public final void onStart() {
        this.dialog.setMessage(Messages.getString("dlg.update.canceling"));
        this.dialog.setCanOk(false);
        this.dialog.setCanCancel(false);
        this.dialog.setCanInfo(false);
        this.dialog.updater.setRunState(TaskState.CANCELLING);
    }
    
    public final void onCancelAcknowledged() {
        this.dialog.changeState(UpdateState.HIDDEN);
    }
}
