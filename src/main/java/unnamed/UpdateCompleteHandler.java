/*
 * Drives the update dialog once an update has finished: it shows the completion message and leaves
 * OK as the only enabled button; pressing OK flags a restart and hides the dialog.
 */
package unnamed;

import java.util.Date;

final class UpdateCompleteHandler extends UpdateCallback {

    private UpdateDialogController dialog;

    UpdateCompleteHandler(UpdateDialogController aController) {
		dialog = aController;
	}

    @Override
    public final void onStart() {
		dialog.setMessage(Messages.getString("dlg.update.complete"));

		// 24 * 3600 * 1000 is 86,400,000, small enough for int arithmetic.
		dialog.updater.setLastUpdateCheck(new Date(System.currentTimeMillis() - 24 * 3600 * 1000));//one day ago

		dialog.setCanOk(true);
		dialog.setCanCancel(false);
		dialog.setCanInfo(false);
	}

    @Override
    public final void onOkPressed() {
		dialog.setRestartNeeded(true);
		dialog.changeState(UpdateState.HIDDEN);
	}


}
