package unnamed;

final class DisconnectTask implements Runnable {

	private RecordingTask task;

	DisconnectTask(RecordingTask task) {
		super();
		this.task = task;
	}

	/**
	 * Stops the capture, passing false into its stop method.
	 */
	public final void run() {
		task.profiler.recorder.setScheduled(false);
	}
}
