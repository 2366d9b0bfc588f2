package unnamed;

/**
 * Job to stop a recording.
 *
 */
final class RecordingStopTask implements Runnable {

	/**
	 * Our owner.
	 */
	private RecordingJob owner;

	/**
	 * Create new job.
	 * @param m1 owner
	 */
	RecordingStopTask(RecordingJob m1) {
		this.owner = m1;
	}

	/**
	 * Stop in background.
	 */
	public final void run() {
		this.owner.log.debug("Stopping recording");
		// Stopping is done by publishing ExitEvent, so the stop itself is handled by the
		// subscribers to that event.
		EventSubscriberRegistrar.publish(new ExitEvent());
	}
	
}
