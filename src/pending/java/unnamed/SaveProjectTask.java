package unnamed;

import foxtrot.Task;

import java.io.File;

final class SaveProjectTask extends Task {
	private ProjectModel project;
	private File file;
	private AppContext logger;

	SaveProjectTask(ProjectModel project, File file) {
		this.project = project;
		this.file = file;
	}

	public final Object run() {
		// The saving flag is false while the save runs and set true only after the backup; a
		// failing execute leaves it false.
		this.project.setSaving(false);
		this.project.beginSave();

		AppContext.logger.info("Saving project to " + this.file.getAbsolutePath());

        QueryRunner runner = null;

		(runner = new QueryRunner(this.project.connection)).execute("CHECKPOINT SYNC");
		// The checkpoint runs first so the backup is taken after it completes.
		runner.execute("BACKUP TO ?", this.file.getAbsolutePath());

		this.project.setSaving(true);
		return null;
	}
}
