/*
 * Runs one unattended recording from the request held by RecordingJob. It checks the bookmark and
 * prepares a writable .jpp file, then queues the start task and waits for RECORDING. After
 * sleeping for the requested duration it queues the stop task, waits for IDLE and queues the save.
 * Because it blocks in waits and a sleep, it must not run on the Swing event thread; UI steps are
 * passed there through invokeLater. The finally block queues a DisconnectTask on every path,
 * including early returns.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.SwingUtilities;

final class RecordingTask implements Runnable {
    final RecordingJob profiler;

    RecordingTask(RecordingJob whoseCommand) {
        profiler = whoseCommand;
    }

    @Override
    public final void run() {
        try {
            SwingUtilities.invokeLater(new ActivateRunnable(this));
            ConnectionBookmark bookmark = null;

            bookmark = ConnectionBookmark.find(profiler.request.bookmark);
            // An unknown bookmark shows an error and returns; the finally block still queues the
            // disconnect.
            if (bookmark == null) {
                RecordingJob.showError(
                        "No such connection bookmark",
                        "The bookmark " + profiler.request.bookmark
                                + " does not exist.");
                return;
            }

            String fileName = profiler.request.outFile;
            // The check is case-sensitive: "out" becomes "out.jpp", while "out.JPP" becomes
            // "out.JPP.jpp".
            if (!fileName.endsWith(".jpp")) {
                fileName += ".jpp";
            }
            // Using the absolute path gives even a bare name such as "out.jpp" a parent directory.
            // If mkdirs fails, the failure surfaces through the writability check below.
            File file = new File(fileName).getAbsoluteFile();
            // create parent directories if necessary
            file.getParentFile().mkdirs();

            boolean writable = true;
            // create empty file
            if (!file.exists()) {
                // Only a missing file is created here, as an empty file; an existing file is left
                // as is. If creation fails, writable is set to false.
                try {
                    new FileOutputStream(file).close();
                } catch (IOException e) {
                    writable = false;
                }
            }
            if (!writable || !file.canWrite()) {
                RecordingJob.showError(
                        "Not writable",
                        "Cannot create file " + file.getAbsolutePath() + ".");
                return;
            }

            // The target file is set before the start task is queued, so recording never begins
            // without a target file.
            profiler.statusModel.setFile(file);

            SwingUtilities.invokeLater(new RecordingStartTask(profiler,
                    bookmark));

            profiler.waitForState(RecordingState.RECORDING);

            // With no duration in the request, recording lasts 60 * 60 = 3600 seconds, one hour.
            int durationSeconds = 60 * 60;
            if (profiler.request.duration != null) {
                durationSeconds = profiler.request.duration;
            }

            profiler.log.debug("Recording for " + durationSeconds + " seconds");
            // 1000L forces long arithmetic; in int, any duration above 2,147,483 seconds would
            // overflow the milliseconds.
            Thread.sleep(1000L * durationSeconds);

            SwingUtilities.invokeLater(new RecordingStopTask(profiler));

            profiler.waitForState(RecordingState.IDLE);

            SwingUtilities.invokeLater(new SaveTask(profiler, file));
        } catch (InterruptedException e) {
            profiler.log.info("Interrupted");
        } finally {
            SwingUtilities.invokeLater(new DisconnectTask(this));
        }
    }
}
