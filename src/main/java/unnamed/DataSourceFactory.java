/*
 * Manages the H2 project database behind the app: saving it to a project file, opening one,
 * closing to a blank project, and the startup steps that pick a working directory and open or
 * recover its database. The injected DataSource is a ProjectDataSource wrapper whose delegate is
 * swapped on each load, so components holding it keep working. Long operations run through
 * SwingTasks as modal tasks or jobs, bracketed by status messages pushed and popped on
 * StatusModel. The static startup path needs acquireProjectDir before openOrRecover, because both
 * that method and the cleanup after a failed open use the static projectDir.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.h2.api.ErrorCode;
import org.h2.jdbc.JdbcSQLException;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

public class DataSourceFactory {

    static final Logger LOG = Logger.getLogger(DataSourceFactory.class);

    /**
     * Must be a ProjectDataSource: writeProject, loadProject and closeDataSource cast it, and
     * loadProject swaps its delegate.
     */
    private DataSource dataSource;
    private StatusModel projectState;
    private FileChooser fileDialog;
    AppSettings config;
    private TimeRangeModel axisModel;
    ReportQueries reportQueries;
    DataPurger dataPurger;
    private ChartController chartController;
    /**
     * isNotFree gates both saving and the unsaved-changes prompt.
     */
    License limits;
    /**
     * Save As is refused while this reports that it is not idle.
     */
    private ProgressState progressState;
    /**
     * Lock on the working project directory, set by acquireProjectDir and kept in a static field.
     */
    private static FileLocker dirLock;
    /**
     * Working database directory chosen by acquireProjectDir; openOrRecover opens it and a failed
     * project open cleans it, so it must be set before either.
     */
    static File projectDir;

    @Injectable
    public void setProgressState(final ProgressState progressState) {
        this.progressState = progressState;
    }

    @Injectable
    public void setLimits(final License limits) {
        this.limits = limits;
    }

    @Injectable
    public void setChartController(final ChartController chartController) {
        this.chartController = chartController;
    }

    @Injectable
    public void setDataPurger(final DataPurger dataPurger) {
        this.dataPurger = dataPurger;
    }

    @Injectable
    public void setReportQueries(final ReportQueries reportQueries) {
        this.reportQueries = reportQueries;
    }

    @Injectable
    public void setAxisModel(final TimeRangeModel axisModel) {
        this.axisModel = axisModel;
    }

    @Injectable
    public void setConfig(final AppSettings config) {
        this.config = config;
    }

    @Injectable
    public void setProjectState(final StatusModel projectState) {
        this.projectState = projectState;
    }

    @Injectable
    public void setDataSource(final DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @InitMethod
    public void initFileDialog() {
        // Needs the main frame to exist already; the filter limits the dialog to the jpp
        // extension.
        fileDialog = new FileChooser(MainFrameHolder.mainFrame);
        fileDialog.addFilter("Jet Profiler Projects", "jpp");
    }

    private File resolveDefaultDirectory() {
        // Reads the remembered directory through a SwingTasks job; rememberDirectory stores it the
        // same way.
        return (File) SwingTasks.postJob(new GetDirectoryJob(this));
    }

    private void rememberDirectory(final File directory) {
        SwingTasks.postJob(new SaveDirectoryJob(this, directory));
    }

    /**
     * Saves the project to a file chosen by the user.
     * 
     * @return Whether the project was saved.
     */
    public final boolean saveAs() {
        // A free licence cannot save at all; the user gets an information dialog and the method
        // returns false.
        if (!limits.isNotFree()) {
            showSaveNotSupported();
            return false;
        }
        if (!progressState.isIdle()) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.isrecording.text"), // NOI18N
                    Messages.getString("err.isrecording.title"), JOptionPane.INFORMATION_MESSAGE); // NOI18N
            return false;
        }
        // Starting on the current file makes Save As default to overwriting it; an untitled
        // project starts in the remembered directory with no name.
        if (projectState.file != null) {
            fileDialog.selectedFile = projectState.file;
            fileDialog.directory = projectState.file.getParentFile();
        } else {
            fileDialog.selectedFile = null;
            fileDialog.directory = resolveDefaultDirectory();
        }
        boolean readyToSave = false;
        File newFile = null;
        // Loops until a file is accepted: cancelling the dialog returns false, and declining to
        // overwrite shows the dialog again.
        while (!readyToSave) {
            if ((newFile = fileDialog.saveFile()) == null) {
                return false;
            }
            // A name with no dot gets the project extension, e.g. "trace" becomes "trace.jpp",
            // while "trace.old" is kept exactly as typed.
            if (newFile.getName().indexOf('.') == -1) {
                newFile = new File(newFile.getParentFile(),
                        newFile.getName() + ".jpp");
            }
            if (newFile.exists()) {
                readyToSave = fileDialog.confirmOverwrite();
            } else {
                readyToSave = true;
            }
        }
        // The directory is remembered even if the writability check below then fails.
        rememberDirectory(fileDialog.directory);
        if (!FileUtils.isWritable(newFile)) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
                    Messages.getFormatted("err.notwritable.text", newFile.getAbsolutePath()), // NOI18N
                    Messages.getString("err.notwritable.title"), JOptionPane.ERROR_MESSAGE); // NOI18N
            return false;
        }
        // writeProject throws on failure, so true is only returned after a completed save.
        writeProject(newFile);
        return true;
    }

    /**
     * Saves the project to its current file, or asks for one if it has none yet.
     * 
     * @return Whether the project was saved.
     */
    public final boolean save() {
        if (!limits.isNotFree()) {
            showSaveNotSupported();
            return false;
        }
        File file;
        // An untitled project has no file to write, so it goes through the Save As dialog.
        if ((file = projectState.file) == null) {
            return saveAs();
        }
        // File.canWrite is also false for a file that no longer exists, so a deleted project file
        // is reported as not writable rather than recreated.
        if (!file.canWrite()) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
                    Messages.getFormatted("err.notwritable.text", file.getAbsolutePath()), // NOI18N
                    Messages.getString("err.notwritable.title"), JOptionPane.ERROR_MESSAGE); // NOI18N
            return false;
        }
        writeProject(file);
        return true;
    }

    /** Shuts down the current project db. */
    public final boolean closeProject() {
        // Returns false when the user cancels or a requested save returns false; otherwise the
        // blank project replaces the current one.
        if (!confirmSaveChanges()) {
            return false;
        }
        loadProject(null); // blanks unconditionally
        return true;
    }

    /** After confirmation, it's safe to call {@link #loadProject(File)} which <i>does nothing to
     * confirm data deletion</i>. */
    public final boolean confirmSaveChanges() {
        // Nothing is asked when there are no unsaved changes or the licence cannot save; the
        // changes are then dropped and true is returned.
        if (projectState.dirty && limits.isNotFree()) {
            final String projectName = projectState.file != null ?
                    projectState.file.getName() : Messages.getString("general.untitled");
            final int choice;
            if ((choice = JOptionPane.showConfirmDialog(MainFrameHolder.mainFrame, // NOI18N
                    Messages.getFormatted("dlg.saveload.savechanges.text", projectName), // NOI18N
                    Messages.getString("dlg.saveload.savechanges.title"), // NOI18N
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)) == JOptionPane.CANCEL_OPTION
                    || choice == JOptionPane.CLOSED_OPTION) {
                // NO continues and discards the changes. A dialog closed without a choice cancels
                // like CANCEL.
                return false;
            } else if (choice == JOptionPane.YES_OPTION) {
                // save would itself fall back to saveAs for an untitled project; either way a save
                // that returns false makes this return false, so the caller stops.
                if (projectState.file == null) {
                    if (!saveAs()) {
                        return false;
                    }
                } else if (!save()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Prompts for a project file and opens it once unsaved changes are dealt with. */
    public final void openProject() {
        // The file is chosen before the unsaved-changes prompt, so cancelling the dialog leaves
        // the current project untouched.
        fileDialog.directory = resolveDefaultDirectory();
        fileDialog.selectedFile = null;
        final File file;
        if ((file = fileDialog.openFile()) == null) {
            return;
        }
        // The directory is remembered even if the unsaved-changes prompt below is then cancelled.
        rememberDirectory(fileDialog.directory);
        if (!confirmSaveChanges()) {
            return;
        }
        loadProject(file);
    }

    /**
     * The status message is popped in finally so the message stack stays balanced on failure; the
     * file and dirty flag change only after SaveProjectTask completes, since any exception is
     * rethrown wrapped with the target path.
     */
    final void writeProject(final File targetFile) {
        final ProjectDataSource projectDataSource = (ProjectDataSource) dataSource;
        try {
            this.projectState.pushMessage(Messages.getString("comp.status.saving")); // NOI18N
            SwingTasks.postTaskModal(new SaveProjectTask(projectDataSource, targetFile));
        } catch (final Exception e) {
            throw new RuntimeException("Failed to save to " + targetFile + " - "
                    + e.getMessage(), e);
        } finally {
            this.projectState.popMessage();
        }
        this.projectState.setFile(targetFile);
        this.projectState.setDirty(false);
    }

    /**
     * The old database is shut down first in every case; a null projectFile then yields a fresh
     * untitled database. A failed open is reported, the working directory's db files are deleted
     * and the blank database is loaded instead.
     */
    private void loadProject(File projectFile) {
        /* 1. Shutdown. */
        closeDataSource();

        /* 2. Create the new data source. */
        final ProjectDataSource projectDataSource = (ProjectDataSource) dataSource;
        DataSource newSource = null;
        if (projectFile != null) {
            projectState.pushMessage(Messages.getString("comp.status.opening")); // NOI18N
            try {
                // popMessage runs once on each path, after success here and in the catch on
                // failure.
                newSource = (DataSource) SwingTasks.postTaskModal(new OpenProjectTask(this, projectFile));
                projectState.popMessage();
            } catch (final Exception e) {
                projectState.popMessage();
                // H2's IO_EXCEPTION_2 error code gets the generic invalid-file text instead of the
                // raw driver message.
                if (e instanceof JdbcSQLException &&
                ((JdbcSQLException) e).getErrorCode() == ErrorCode.IO_EXCEPTION_2) {
                    showOpenError(e, projectFile, Messages.getString("err.fileinvalid.text")); // NOI18N
                } else {
                    showOpenError(e, projectFile, e.getMessage());
                }
                // Removes what the failed open left in the working directory before the blank
                // database is created.
                cleanDbFiles(projectDir);
                // The blank fallback stays untitled, so a later save does not overwrite the file.
                projectFile = null;
            }
        }
        // Reached for a null projectFile or after a failed open; a failure here has no fallback
        // and is rethrown unchecked.
        if (newSource == null) {
            try {
                newSource = (DataSource) SwingTasks.postTaskModal(new LoadTask(this));
            } catch (final Exception e) {
                throw new RuntimeException("Unexpected clean init error - " + e.getMessage(), e);
            }
        }

        // The wrapper's delegate is swapped rather than the wrapper replaced, so every holder of
        // the injected DataSource sees the new database.
        projectDataSource.delegate = newSource;
        projectDataSource.setOnline(true);

        // 3. Set state.
        projectState.setFile(projectFile);
        projectState.setDirty(false);

        // 4. Update UI.
        axisModel.setDataRange((TimeRange) SwingTasks.postJob(new RefreshJob(this)));

        // Applies the threads preset, then shows the whole data range that RefreshJob just set.
        chartController.showThreadsPreset();
        chartController.showAll();
    }

    /**
     * Shuts down the current delegate through a modal ShutdownTask; any failure is rethrown
     * unchecked after the status message is popped.
     */
    public final void closeDataSource() {
        final ProjectDataSource projectDataSource = (ProjectDataSource) this.dataSource;
        try {
            this.projectState.pushMessage(Messages.getString("comp.status.cleaning")); // NOI18N
            SwingTasks.postTaskModal(new ShutdownTask(this, projectDataSource));
        } catch (final Exception e) {
            throw new RuntimeException("Failed to close project db - "
                    + e.getMessage(), e);
        } finally {
            this.projectState.popMessage();
        }
    }

    /**
     * Logs the exception, then shows the file's absolute path with the details on the next line.
     */
    private static void showOpenError(final Exception e, final File file, final String details) {
        LOG.warn("Failed to open project - " + e.getMessage(), e);
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
                Messages.getFormatted("err.openerror.text", file.getAbsolutePath()) + "\n" + details, // NOI18N
                Messages.getString("err.openerror.title"), JOptionPane.ERROR_MESSAGE); // NOI18N
    }

    @SuppressWarnings("unused")
    private static void showRecordingError() {
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.isrecording.text"), // NOI18N
                Messages.getString("err.isrecording.title"), JOptionPane.INFORMATION_MESSAGE); // NOI18N
    }

    private static void showSaveNotSupported() {
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
                Messages.getString("err.savenotsupported.text"), // NOI18N
                Messages.getString("err.savenotsupported.title"), JOptionPane.INFORMATION_MESSAGE); // NOI18N
    }

    /**
     * Deletes the database files named proj in dir with H2's DeleteDbFiles in quiet mode; the
     * second call does the same with the tool from H2's upgrade package, and its SQLException is
     * wrapped unchecked.
     */
    protected static void cleanDbFiles(final File dir) {
        LOG.info("Cleaning project db " + dir);
        DeleteDbFiles.execute(dir.getAbsolutePath(), "proj", true);
        try {
            org.h2.upgrade.v1_1.tools.DeleteDbFiles.execute(dir.getAbsolutePath(), "proj", true);
        } catch (final SQLException e) {
            throw new RuntimeException("Failed to delete - "
                    + e.getMessage(), e);
        }
    }

    /**
     * Returns a ProjectDataSource wrapper rather than the pool itself, so loadProject can later
     * replace the delegate.
     */
    protected static DataSource createDataSource(
            final AppSettings config,
            final File dir,
            final boolean existingOnly,
            final License limits) {
        final DataSource dataSource;
        dataSource = initDataSource(config, dir, existingOnly, limits);
        final ProjectDataSource projectDataSource = new ProjectDataSource();
        projectDataSource.delegate = dataSource;
        // The wrapper is returned online, the same state loadProject leaves it in.
        projectDataSource.setOnline(true);
        return projectDataSource;
    }

    /**
     * Opens a pool on the proj database in dir, brings its schema up to date and writes defaults
     * into a new database. With existingOnly a blank database is refused, so opening a file that
     * holds no project fails instead of yielding an empty project.
     */
    static DataSource initDataSource(
            final AppSettings config,
            final File dir,
            final boolean existingOnly,
            final License limits) {
        JdbcConnectionPool dataSource = null;
        try {
            LOG.debug("Initializing local proj data source " + dir);
            dataSource = H2ConnectionPools.createPool(dir, "proj", true);
            LOG.debug("Checking db version.");
            final SchemaUpgrader upgrader = new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/",
                    dataSource);
            final boolean blank;
            int dbVersion = upgrader.readVersion();
            // Version 0 marks a database with no recorded schema. blank is taken before upgrade
            // runs, and defaults are only written after it.
            if ((blank = dbVersion == 0) && existingOnly) {
                throw new SQLException(Messages.getString("err.fileinvalid.text"));
            }
            upgrader.upgrade();
            if (!blank) {
                return dataSource;
            }
            initDefaultValues(dataSource, config, limits);
            return dataSource;
        } catch (final Throwable t) {
            // The pool is disposed so no connection keeps the refused database open.
            if (dataSource != null) {
                dataSource.dispose();
            }
            // Any throwable, checked or not, leaves unchanged through sneakyThrow once the pool is
            // disposed.
            throw sneakyThrow(t);
        }
    }

    /**
     * Each setting comes from config with a fallback string and goes through Long.parseLong, so a
     * non-numeric setting throws NumberFormatException, which initDataSource rethrows after
     * disposing the pool.
     */
    private static void initDefaultValues(
            final DataSource dataSource,
            final AppSettings config,
            final License limits) {
        LOG.debug("Initializing proj default values");
        final ProjectSettings core = new ProjectSettings();
        core.setDataSource(dataSource);
        core.setSampleIntervalMillis(Long.parseLong(config.getString("default_sample_interval_millis", "1000")));
        core.setSnapshotIntervalMillis(Long.parseLong(config.getString(
                "default_snapshot_interval_millis", "5000")));
        core.setSlowQueryThresholdMillis(Long.parseLong(config.getString(
                "default_slow_query_threshold_millis", "2000")));
        // Retention defaults to 1000*60*60*24 = 86400000 ms and is capped by the licence's maximum
        // runtime: with a cap of 3600000 the stored value is 3600000.
        core.setDataRetentionTimeframe(Math.min(Long.parseLong(config.getString(
                "data_retention_timeframe", String.valueOf(1000L * 60 * 60 * 24))),
                limits.getMaxRuntimeMs()));
    }

    /**
     * Uses the static projectDir, so acquireProjectDir must run first. If db files are already
     * there and doRecover is set, a modal QueryTask opens them and a dialog reports success; a
     * failed recovery is logged and warned about, then, like the no-recovery case, falls through
     * to a regular open of the same directory.
     */
    public static DataSource openOrRecover(final AppSettings config,
            final boolean doRecover,
            final License limits) {
        final File h2File = new File(projectDir, "proj" + ".h2.db"); // NOI18N
        final File dataFile = new File(projectDir, "proj" + ".data.db"); // NOI18N
        // Either file in the directory means a database from an earlier session is still there.
        final boolean wasRunning = h2File.exists() || dataFile.exists();
        if (wasRunning) {
            LOG.debug(projectDir + " already exists");
            if (doRecover) {
                try {
                    LOG.debug("Recovering...");
                    final DataSource local = (DataSource) SwingTasks.postTaskModal(new QueryTask(config, limits));
                    LOG.debug("Recovery ok");
                    JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, // NOI18N
                            Messages.getString("dlg.saveload.recoveryok.text"), // NOI18N
                            Messages.getString("dlg.saveload.recoveryok.title"), // NOI18N
                            JOptionPane.INFORMATION_MESSAGE);
                    return local;
                } catch (final Exception e) {
                    LOG.warn("Recovery failed - " + e.getMessage(), e);
                    JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, // NOI18N
                            Messages.getString("err.recoveryfailed.text"), // NOI18N
                            Messages.getString("err.recoveryfailed.title"), // NOI18N
                            JOptionPane.WARNING_MESSAGE);
                }
            } else {
                LOG.debug("Skipping recovery");
            }
        }
        return openDataSource(config, projectDir, limits);
    }

    /**
     * Tries proj1, proj2 and so on under the db path, taking the first directory whose dir.lock
     * can be locked. Without doRecover only proj1 is tried and a held lock throws
     * AlreadyOpenException; with it, a held lock moves on to the next suffix, e.g. proj1 in use
     * gives proj2. Any throwable is rethrown unchanged.
     */
    public static void acquireProjectDir(final boolean doRecover) {
        try {
            boolean gotExisting = false;
            int suffix = 1;
            while (!gotExisting) {
                projectDir = new File(AppPaths.getDbPath(), "proj" + suffix); // NOI18N
                LOG.debug("Using project dir " + projectDir);
                dirLock = new FileLocker(new File(projectDir, "dir.lock")); // NOI18N
                try {
                    dirLock.lock();
                    gotExisting = true;
                } catch (final IOException e) {
                    if (!doRecover) {
                        throw new AlreadyOpenException();
                    }
                    LOG.debug("Already in use, trying next");
                }
                ++suffix;
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Same test as the leftover-file check in openOrRecover, applied to any directory.
     */
    private static boolean hasExistingDb(final File dir) {
        final File h2File = new File(dir, "proj" + ".h2.db"); // NOI18N
        final File dataFile = new File(dir, "proj" + ".data.db"); // NOI18N
        return h2File.exists() || dataFile.exists();
    }

    /**
     * Runs FileLoadTask modally; RuntimeExceptions pass through as they are and checked exceptions
     * are wrapped in a RuntimeException.
     */
    private static DataSource openDataSource(
            final AppSettings config,
            final File startFile,
            final License limits) {
        try {
            return (DataSource) SwingTasks.postTaskModal(new FileLoadTask(startFile, config, limits));
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Rethrows any throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so a checked exception escapes without a throws
        // clause; the RuntimeException return type lets callers write throw sneakyThrow(t) so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
