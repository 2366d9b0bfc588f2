/*
 * Dialog state showing that no update is needed. On entry only OK is enabled, the end time is
 * stamped, and both counters are set to 1. Pressing OK hides the dialog.
 */
package unnamed;

import java.util.Date;

final class UpdateUpToDateState extends UpdateCallback {
    private UpdateDialogController dialog;

    UpdateUpToDateState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
        dialog.setMessage(Messages.getString("dlg.update.uptodate"));
        dialog.setCanOk(true);
        dialog.setCanCancel(false);
        dialog.setCanInfo(false);
        dialog.updater.setEndTime(new Date());
        dialog.updateCounterModel.setByteCounter(1);
        dialog.updateCounterModel.setFileCounter(1);
        // When initRequested is set, the dialog is hidden at once instead of waiting for OK.
        if (dialog.initRequested) {
            dialog.changeState(UpdateState.HIDDEN);
        }
    }

    @Override
    public final void onOkPressed() {
        dialog.changeState(UpdateState.HIDDEN);
    }
}
