package unnamed;

import foxtrot.Task;

import java.io.File;

final class SaveProjectTask extends Task {
	private ProjectDataSource project;
	private File file;
	private DataSourceFactory factory;

	SaveProjectTask(ProjectDataSource project, File file) {
		this.project = project;
		this.file = file;
	}

	public final Object run() {
		// The project is offline while the save runs and back online after the backup, also
		// when it fails.
		this.project.setOnline(false);
		this.project.awaitIdle();

		DataSourceFactory.LOG.info("Saving project to " + this.file.getAbsolutePath());

        QueryRunner runner = null;

		try {
			(runner = new QueryRunner(this.project.delegate)).update("CHECKPOINT SYNC");
			// The checkpoint runs first so the backup is taken after it completes.
			runner.update("BACKUP TO ?", this.file.getAbsolutePath());
		} finally {
			this.project.setOnline(true);
		}
		return null;
	}
}
