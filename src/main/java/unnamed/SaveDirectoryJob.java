package unnamed;

import foxtrot.Job;

import java.io.File;

/* Job for setting the last directory used in a file chooser. */
final class SaveDirectoryJob extends Job {
    private File dir;
    private DataSourceFactory owner;

    /*
     * Constructor for the job.
     * 
     * @param o The context holding the settings. @param d The directory to
     * store.
     */
    SaveDirectoryJob(DataSourceFactory o, File d) {
        owner = o;
        dir = d;
    }

    /* Stores the directory setting. */
    public final Object run() {
        // Stored as an absolute path so a later read does not depend on the working directory.
        owner.config.putItem("file_chooser_dir",
                                          dir.getAbsolutePath());
        // Nothing to return; the job runs only for its side effect.
        return null;
    }
}
