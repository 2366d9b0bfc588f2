package unnamed;

import foxtrot.Task;

import java.io.File;

import org.h2.message.DbException;
import org.h2.tools.Restore;

final class OpenProjectTask extends Task {

        private File file;

        private DataSourceFactory project;

        OpenProjectTask(final DataSourceFactory project, final File file) {
            this.project = project;
            this.file = file;
        }

        public final Object run() throws Exception {
            DataSourceFactory.LOG.info("Opening project " + file.getAbsolutePath());
            // A DbException from the current Restore triggers a retry with the 1.1 restore tool on
            // the same file.
            try {
            	// try current version
            	Restore.execute(file.getAbsolutePath(), DataSourceFactory.projectDir.getAbsolutePath(), "proj");
            } catch (final DbException e) {
            	// fall back to version 1.1
            	org.h2.upgrade.v1_1.tools.Restore.execute(file.getAbsolutePath(), DataSourceFactory.projectDir.getAbsolutePath(), "proj", false);
            }            
            // Opens whatever was restored into the project directory, with the existing project's
            // settings and licence.
            return DataSourceFactory.initDataSource(project.config, DataSourceFactory.projectDir, true, project.limits);
        }
	}
