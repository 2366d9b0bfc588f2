package unnamed;

import foxtrot.Job;

import java.io.File;

/* Job for getting the last directory used in a file chooser. */
final class GetDirectoryJob extends Job {
    private DataSourceFactory owner;

    /*
     * Constructor for the job.
     * 
     * @param o The context holding the settings.
     */
    GetDirectoryJob(DataSourceFactory o) {
        owner = o;
    }

    /* Reads the stored directory setting. */
    public final Object run() {
        // Reads the stored save location; the result is wrapped in a File as is, with no check
        // that it exists.
        String dir = owner.config.getFileChooserDir();
        return new File(dir);
    }
}
