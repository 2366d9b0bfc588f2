package unnamed;

final class DisconnectTask implements Runnable {

	private RecordingTask task;

	DisconnectTask(RecordingTask task) {
		this.task = task;
	}

	/**
	 * Clears the scheduled mark of the status that ActivateRunnable set.
	 */
	public final void run() {
		task.profiler.statusModel.setScheduled(false);
	}
}
