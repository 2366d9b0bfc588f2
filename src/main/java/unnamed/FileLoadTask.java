package unnamed;

import foxtrot.Task;

import java.io.File;

/**
 * A Foxtrot task which prepares and loads a file in the background.
 */
final class FileLoadTask extends Task {

    private File file;
    private AppSettings options;
    private License listener;

    FileLoadTask(File file, AppSettings options, License listener) {
        this.file = file;
        this.options = options;
        this.listener = listener;
    }

    /**
     * Runs on a worker thread. The file is prepared before it is loaded; the result of the load is
     * the task's result.
     */
    public final Object run() {
        DataSourceFactory.cleanDbFiles(file);
        return DataSourceFactory.createDataSource(options, file, false, listener);
    }
}
