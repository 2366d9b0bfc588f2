package unnamed;

import foxtrot.Task;

import java.io.File;

import org.h2.message.DbException;
import org.h2.tools.Restore;

final class OpenProjectTask extends Task {

        private File file;

        private AppContext project;

        OpenProjectTask(final AppContext project, final File file) {
            this.project = project;
            this.file = file;
        }

        public final Object run() {
            AppContext.log.info("Opening project " + file.getAbsolutePath());
            // A DbException from the current Restore triggers a retry with the 1.1 restore tool on
            // the same file.
            try {
            	// try current version
            	Restore.execute(file.getAbsolutePath(), AppContext.restoreDir.getAbsolutePath(), "proj", false);
            } catch (final DbException e) {
            	// fall back to version 1.1
            	org.h2.upgrade.v1_1.tools.Restore.execute(file.getAbsolutePath(), AppContext.restoreDir.getAbsolutePath(), "proj", false);
            }            
            // Opens whatever was restored into restoreDir, reusing the existing project's source
            // and options.
            return AppContext.openProject(project.source, AppContext.restoreDir, true, project.options);
        }
	}
