/*
 * Thread whose run only queues a LicenseWarningTask on the Swing event thread and then ends.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class LicenseCheckThread extends Thread {
    private AboutDialog connections;

    @Override
    public final void run() {
        SwingUtilities.invokeLater(new LicenseWarningTask());
    }
}
