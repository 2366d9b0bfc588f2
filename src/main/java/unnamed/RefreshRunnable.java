package unnamed;

/**
 * Asks to exit (File › Exit, window close, end of command-line recording) on the event thread.
 */
final class RefreshRunnable implements Runnable {
	private final ExitController controller;

	RefreshRunnable(ExitController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.confirmExit();
	}
}
