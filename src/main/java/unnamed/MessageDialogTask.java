/*
 * Runnable whose run shows a modal warning dialog with the given message and title over
 * MainFrameHolder.mainFrame, blocking until it is closed.
 */
package unnamed;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable {
    private String message;
    private RecordingJob profiler;
    private String title;

    MessageDialogTask(String message, String title) {
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message, title, JOptionPane.WARNING_MESSAGE);
    }
}
