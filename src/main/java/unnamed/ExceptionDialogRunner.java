/*
 * Picks an error dialog from the root cause of an uncaught throwable and logs it with the name of
 * the thread it came from. An already-running instance exits with status 0 and an H2 database
 * error exits with -1. Out of memory logs live-object counts, offers a heap dump and asks for a
 * restart, and any other cause is only logged and shown.
 */
package unnamed;

import java.io.File;

import javax.swing.JOptionPane;

import org.h2.jdbc.JdbcSQLException;

final class ExceptionDialogRunner implements Runnable
{

    private Throwable error;
    private Thread thread;

    ExceptionDialogRunner(Throwable error, Thread thread) {
        this.error = error;
        this.thread = thread;
    }

    @Override
    public final void run() {
        // The branch is chosen on the innermost cause, but the log calls below still pass the
        // original throwable so the whole chain is recorded.
        Throwable cause = RootCauseFinder.rootCause(this.error);
        String message;
        String text;
        if (cause instanceof AlreadyOpenException) {
            CrashHandler.log.info("Another instance of this program is already running.");
            message = TextUtils.wrapWords(Messages.getString("err.alreadyrunning.text"), 80);
            javax.swing.JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message, Messages.getString("err.alreadyrunning.title"), JOptionPane.WARNING_MESSAGE);
            // The message dialog is modal, so the exit happens only after the user closes it.
            System.exit(0);
        } else if (cause instanceof JdbcSQLException) {
            message = TextUtils.wrapWords(Messages.getString("err.dberror.text"), 80) + "\n\n";
            message = message + cause;
            CrashHandler.log.error("Internal database error on [" + this.thread.getName() + "]: " + message, this.error);
            javax.swing.JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, SwingTasks.createScrollableTextArea(message), Messages.getString("err.dberror.title"), JOptionPane.ERROR_MESSAGE);
            System.exit(-1);
        } else if (cause instanceof OutOfMemoryError) {
            // Clears the reserve reference before the statistics are built and System.gc runs, so
            // anything only it held can be collected first.
            CrashHandler.reserveBuffer = null;
            // Each line pairs a live-instance count with a size total for one tracked type, read
            // from that type's static counters.
            StringBuilder stats;
            (stats = new StringBuilder()).append("OutOfMemory\n").append("PLI " + ProcessListItem.instanceCount + ", " + ProcessListItem.estimatedBytes + "\n").append("LI " + CountedRecord.liveCount + ", " + CountedRecord.liveChars + "\n").append("Q " + TrackedString.instanceCount + ", " + TrackedString.totalSize + "\n").append("QE " + QueryExample.liveCount + ", " + QueryExample.liveBytes);
            System.gc();
            CrashHandler.log.error(stats.toString(), this.error);
            text = "Unfortunately, Jet Profiler has run out of memory!\nCould you please help by sending us a memory heap dump for debugging?";
            // Only an explicit Yes writes a heap dump; closing the dialog returns CLOSED_OPTION
            // and skips it.
            if (JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, text, "Out Of Memory Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, null, 0) == JOptionPane.YES_OPTION) {
                try {
                    File heapDump = CrashHandler.createHeapDump();
                    javax.swing.JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, "A heap dump has been written to:\n\n" + heapDump.getAbsolutePath() + "\n\n" + "Please email it to " + AppConfig.getSupportEmail() + ". Thank you!", "Heap dump", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception e) {
                    // A failed dump is logged and reported, but the restart notice below is still
                    // shown.
                    CrashHandler.log.error("Failed to dump heap - " + e.getMessage(), e);
                    javax.swing.JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, "Failed to dump heap - " + e.getMessage(), "Heap dump", JOptionPane.ERROR_MESSAGE);
                }
            }

            // Unlike the two branches above, this one does not exit; the user is only told to
            // restart.
            javax.swing.JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, "Since all memory is used, you will have to restart the application.", "Restart", JOptionPane.WARNING_MESSAGE);
        } else {
            message = TextUtils.wrapWords(Messages.getString("err.unexpected.text"), 80) + "\n\n";
            message = message + cause;
            // The log line uses the original throwable's message, while the dialog shows the root
            // cause.
            text = "Uncaught exception on [" + this.thread.getName() + "]: " + this.error.getMessage();
            CrashHandler.log.error(text, this.error);
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, SwingTasks.createScrollableTextArea(message), Messages.getString("err.unexpected.title"), JOptionPane.WARNING_MESSAGE);
        }
    }
}
