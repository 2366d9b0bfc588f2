package unnamed;

/**
 * Resets the update dialog when a check starts.
 */
final class UpdateInitState extends UpdateCallback {
	
	/**
	 * Constructor.
	 * @param dialog
	 */
	UpdateInitState(UpdateDialogController dialog) {
		this.dialog = dialog;
	}

	/**
	 * Method implementation of UpdateCallback.
	 */
	public final void onStart() {
		
		/* Make sure that no state remains left. */
		dialog.setMessage("");
		dialog.setCanCancel(false);
		dialog.setCanOk(false);
		dialog.setCanInfo(false);
		dialog.setVisible(false);
		dialog.setRestartNeeded(false);
		
		// Clearing the last result keeps a new check from seeing the outcome of the previous one.
		dialog.checkResult = null;
		
		/* Make sure the UI is reset. */
		dialog.updateCounterModel.reset();
		
	}
	
	/**
	 * Method implementation for UpdateCallback.
	 */
	public final void checkForUpdates() {
		// Leaves init for the checking state; the reset in onStart has already run by then.
		dialog.changeState(UpdateState.CHECKING);
	}
	
	/* Reference. */
	private UpdateDialogController dialog;

}
