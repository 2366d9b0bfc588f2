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
	 * @param owner owner
	 */
	RecordingStopTask(RecordingJob owner) {
		this.owner = owner;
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
