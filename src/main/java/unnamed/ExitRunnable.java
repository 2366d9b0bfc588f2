package unnamed;

/**
 * Exits without asking (after a licence change) on the event thread.
 */
final class ExitRunnable implements Runnable {
	private final ExitController controller;

	/**
	 * The controller is kept so the exit can run later, when the event thread takes this runnable.
	 */
	ExitRunnable(ExitController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		controller.exitApplication();
	}
}
