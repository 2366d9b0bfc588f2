/*
 * Dialog state entered while an update is being cancelled. On entry it shows the cancelling
 * message, disables every button, and marks the updater as CANCELLING with the current time as its
 * end time. When the cancel is acknowledged, the dialog moves to HIDDEN.
 */
package unnamed;

import java.util.Date;

final class UpdateCancellingState extends UpdateCallback {
    private UpdateDialogController dialog;

    UpdateCancellingState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
        dialog.setMessage(Messages.getString("dlg.update.canceling"));
        dialog.setCanOk(false);
        dialog.setCanCancel(false);
        dialog.setCanInfo(false);
        dialog.updater.setRunState(TaskState.CANCELLING);
        dialog.updater.setEndTime(new Date());
    }

    @Override
    public final void onCancelAcknowledged() {
        dialog.changeState(UpdateState.HIDDEN);
    }
}
