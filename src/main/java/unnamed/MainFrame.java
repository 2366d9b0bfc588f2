/*
 * Top-level application window assembled from injected parts. The setters receive the status
 * model, content panel, status bar and menu bar. initialize then lays out the panel and status
 * bar, so they must be set before it runs. The window registers itself as the shared main frame
 * and rebuilds its title from the status model on each RefreshEvent once subscribed. A close
 * request goes through WindowCloseAdapter instead of closing the window directly.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

@SuppressWarnings("serial")
public class MainFrame extends JFrame {
    private StatusModel document;
    private ContentPanel mainPanel;
    private ElapsedLabelPanel statusBar;

    @Injectable
    public void setStatusBar(ElapsedLabelPanel statusBar) {
        this.statusBar = statusBar;
    }

    @Injectable
    public void setDocument(StatusModel document) {
        this.document = document;
    }

    @Override
    @Injectable
    public void setJMenuBar(JMenuBar bar) {
        super.setJMenuBar(bar);
    }

    @Injectable
    public void setMainPanel(ContentPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    @EventSubscriber(eventClass = RefreshEvent.class)
    public void updateTitle(RefreshEvent event) {
        File file = this.document.file;
        // The title is the status message, then the file name or the untitled text when no file is
        // set.
        String title = Messages.getString("dlg.MainFrame.untitled");
        if (file != null) {
            title = file.getName();
        }
        if (BrowserLauncher.isMac()) {
            // On macOS this client property shows the window's modified marker, driven by the
            // dirty flag.
            this.getRootPane().putClientProperty("Window.documentModified", this.document.dirty);
        }
        this.setTitle(this.document.message + " " + title + " - Jet Profiler for MySQL");
    }

    @InitMethod
    public void initialize() {
        MainFrameHolder.mainFrame = this;
        this.setIconImages(Theme.loadIconImages());
        this.setLayout(new MigLayout("insets 0", "[grow]", "[grow, align top][]"));
        // Called directly with null because updateTitle never reads the event; event subscription
        // only happens at the end.
        this.updateTitle(null);
        // Closing is left to WindowCloseAdapter.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloseAdapter());
        this.add(this.mainPanel, "grow, wrap");
        this.add(this.statusBar, "south, growx, height 20!");
        this.setMinimumSize(new Dimension(750, 590));
        this.pack();
        // The window opens maximized.
        this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);
        // Subscribing last keeps refresh events away from a frame that is not fully built.
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }
}
