package unnamed;

import java.io.File;

/**
 * Job saving the recorded data to a file.
 *
 */
final class SaveTask implements Runnable {

	/**
	 * File to save to.
	 */
	private File file;

	/**
	 * Our owner.
	 */
	private RecordingJob owner;

	/**
	 * Create new saver.
	 * @param job owner
	 * @param savedFile file
	 */
	SaveTask(RecordingJob job, File savedFile) {
		this.owner = job;
		this.file=savedFile;
	}

	/**
	 * Save data set.
	 */
	public final void run() {
		this.owner.log.debug("Saving");
		// The data is saved before the connections are closed, and both happen before the
		// completion events.
		this.owner.connections.save();
		this.owner.connections.closeDataSource();
		// Publishes the path with .jpp replaced by .html; any other extension is left unchanged.
		EventSubscriberRegistrar.publish(new NullableText(this.file.getAbsolutePath().replaceAll("\\.jpp$", ".html")));
		EventSubscriberRegistrar.publish(new ExportDone());
	}

}
