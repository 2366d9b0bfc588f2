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
		// The data is saved, then the report is written from the still open project, then the
		// connections are closed, all before the exit request.
		this.owner.dataSourceFactory.save();
		// Publishes the path with .jpp replaced by .html; any other extension is left unchanged.
		EventSubscriberRegistrar.publish(new NullableText(this.file.getAbsolutePath().replaceAll("\\.jpp$", ".html")));
		this.owner.dataSourceFactory.closeDataSource();
		EventSubscriberRegistrar.publish(new ExitRequest());
	}

}
