/*
 * Keeps one JFrame in a static field shared across the application.
 */
package unnamed;

import javax.swing.JFrame;

public final class MainFrameHolder {

    public static JFrame mainFrame;

    public static JFrame getMainFrame() {
        return mainFrame;
    }

    public static void setMainFrame(JFrame aFrame) {
        mainFrame = aFrame;
    }

}
