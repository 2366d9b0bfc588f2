/*
 * On entry it logs the check, shows the checking message with only Cancel enabled, makes the
 * dialog visible, and starts an UpdateCheckWorker that receives this state. The worker's outcome
 * then reaches the dialog through the callbacks below.
 */
package unnamed;

/**
 * Dialog state while an update check runs; Cancel moves to cancelling, and worker results move to
 * error, up-to-date or updates-available.
 */
final class UpdateCheckingState extends UpdateCallback {
    final UpdateDialogController dialog;

    UpdateCheckingState(final UpdateDialogController dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onStart() {
        dialog.log.info("Checking for updates");
        dialog.setMessage(Messages.getString("dlg.update.checking"));
        dialog.setCanOk(false);
        dialog.setCanCancel(true);
        dialog.setCanInfo(false);
        dialog.setVisible(true);
        new UpdateCheckWorker(this).execute();
    }

    @Override
    public final void onCancelPressed() {
        dialog.changeState(UpdateState.CANCELLING_CHECKING);
    }

    @Override
    public final void onError(final String errorMessage) {
        // The error text is placed in the dialog before the switch to ERROR.
        dialog.setMessage(errorMessage);
        dialog.changeState(UpdateState.ERROR);
    }

    @Override
    public final void onUpToDate() {
        dialog.changeState(UpdateState.UP_TO_DATE);
    }

    @Override
    public final void onUpdatesAvailable() {
        dialog.changeState(UpdateState.UPDATES_AVAILABLE);
    }
}
