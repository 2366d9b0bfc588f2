package unnamed;

/**
 * Asks to exit (File › Exit, window close, end of command-line recording) on the event thread.
 */
final class ConfirmExitRunnable implements Runnable {
	private final ExitController controller;

	ConfirmExitRunnable(ExitController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// Only forwards; whether to exit is decided by confirmExit.
		controller.confirmExit();
	}
}
