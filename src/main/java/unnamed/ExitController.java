package unnamed;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ExitController {

    private final Logger logger = Logger.getLogger(getClass());
    private DataSourceFactory connectionManager;
    private License capabilities;


    public ExitController() {
    }

    @Injectable
    public void setCapabilities(final License capabilities) {
        this.capabilities = capabilities;
    }

    @Injectable
    public void setConnectionManager(final DataSourceFactory connectionManager) {
        this.connectionManager = connectionManager;
    }

    @InitMethod
    public void init() {
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    /**
     * Both handlers pass work to the Swing event thread, so callers need not be on it.
     */
    @EventSubscriber(eventClass = ExitTask.class)
    public void onExitTask(final ExitTask exitTask) {
        SwingUtilities.invokeLater(new ExitRunnable(this));
    }

    @EventSubscriber(eventClass = ExitRequest.class)
    public void onExitRequest(final ExitRequest exitRequest) {
        SwingUtilities.invokeLater(new ConfirmExitRunnable(this));
    }

    public final void exitApplication() {
        logger.info("Exiting...");
        EventSubscriberRegistrar.publish(new ExitEvent());
        connectionManager.closeDataSource();
        System.exit(0);
    }

    /**
     * Publishes ExitEvent even when exit is refused. Exit is refused only on a non-free license
     * when the save-changes question is cancelled or the save fails; otherwise it shuts down and
     * calls System.exit, so true is never really returned.
     */
    public final boolean confirmExit() {
        logger.info("Exiting...");
        EventSubscriberRegistrar.publish(new ExitEvent());
        if (capabilities.isNotFree() && !connectionManager.confirmSaveChanges()) {
            return false;
        } else {
            connectionManager.closeDataSource();
            System.exit(0);
            return true;
        }
    }
}
