package unnamed;

import java.io.IOException;

import javax.swing.JOptionPane;

public final class BrowserLauncher
{
    /**
     * Case-insensitive substring test on os.name, so any name containing "win" counts as Windows.
     */
    public static boolean isWindows() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("win") != -1) {
            return true;
        }
        return false;
    }
    
    public static boolean isMac() {
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("mac") != -1) {
            return true;
        }
        return false;
    }
    
    private static boolean isLinux() {
        // Anything neither Windows nor Mac is treated as Unix-like.
        return !(isWindows() || isMac());
    }
    
    public static boolean openUrl(final String url) {
        final Runtime runtime = Runtime.getRuntime();
        try {
            if(isWindows()) {
                // The URL goes as its own argument to the URL handler, with no cmd line to re-parse it.
                runtime.exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
            }
            else if(isMac()) {
                // The URL goes to open as one argument, spaces and all.
                runtime.exec(new String[] { "open", url });
            }
            else  { //assume Unix or Linux
                String[] browsers = { "chromium-browser", "firefox", "opera", "epiphany", "mozilla", "konqueror", "netscape", "links", "lynx" };
                // Build a command string which looks like "rd1 "$1" || rd2 "$1" ||..."
                final StringBuffer cmd = new StringBuffer();
                // For example, the first two entries give: chromium-browser "$1"  || firefox "$1";
                // each browser is tried only if the one before failed.
                for(int i = 0; i < browsers.length; ++ i) {
                    // The URL is handed to the shell as $1 instead of being spliced into the command.
                    cmd.append((i==0?"":" || ") +browsers[i] +" \"$1\" ");
                }
                // The second "sh" becomes $0 and the URL becomes $1 for the script.
                runtime.exec(new String[] { "sh", "-c", cmd.toString(), "sh", url });
            }
            // True means the process was started, not that any browser actually opened the page.
            return true;
        }
        catch (IOException e) { // Couldn't get a browser to work.
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.browser.text")+"\n\n"+url+"\n\n", Messages.getString("err.browser.title"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }
}
