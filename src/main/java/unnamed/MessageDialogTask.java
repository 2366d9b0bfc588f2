package unnamed;

import javax.swing.JOptionPane;

/**
 * Shows a message on the Swing thread, parented to the main frame.
 */
final class MessageDialogTask implements Runnable {
    private String message;
    private RecordingJob profiler;
    private String title;

    MessageDialogTask(String msg, String t) {
        this.message = msg;
        this.title = t;
    }

    @Override
    public final void run() {
        // 2 is JOptionPane.WARNING_MESSAGE.
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message, title, 2);
    }
}
