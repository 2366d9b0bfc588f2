/*
 * Shows a modal message over the main frame, then publishes an ExitTask once the user closes it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.swing.JOptionPane;

final class LicenseWarningTask implements Runnable {
    private LicenseCheckThread monitor;

    @Override
    public final void run() {
        String message = "y";
        try {
            // The message comes from a hex-digit constant that is decoded to bytes and read as
            // UTF-8; if that charset were unsupported, "y" would be shown instead.
            String m = "494E56414C4944204C4943454E53452C2041424F5254494E472E";
            byte[] b = ByteCodec.decodeHex(m);
            message = new String(b, "utf8");
        } catch (UnsupportedEncodingException e) {
            // should never happen
        }
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message);
        EventSubscriberRegistrar.publish(new ExitTask());
    }
}
