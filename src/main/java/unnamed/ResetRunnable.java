package unnamed;

/**
 * Exits without asking (after a licence change) on the event thread.
 */
final class ResetRunnable implements Runnable {
	private final ExitController controller;

	ResetRunnable(ExitController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.exitApplication();
	}
}
