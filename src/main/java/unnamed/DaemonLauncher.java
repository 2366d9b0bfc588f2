package unnamed;

import java.io.IOException;

/**
 * Starts a worker on a daemon thread
 */
public final class DaemonLauncher {
    
    private ch.ethz.ssh2.channel.ChannelManager channelManager;

    private int localPort;

    private String hostToConnect;

    private int portToConnect;

    private ch.ethz.ssh2.channel.LocalAcceptThread worker;

    /**
     * Create a new DaemonLauncher instance
     */
    public DaemonLauncher(
            ch.ethz.ssh2.channel.ChannelManager channelManager, 
            int localPort,
            String hostToConnect, 
            int portToConnect)
            throws IOException {
        // The worker is built, marked daemon and started in this order, because the daemon flag
        // must be set before start.
        this.worker = new ch.ethz.ssh2.channel.LocalAcceptThread(channelManager, localPort, hostToConnect, portToConnect);
        // A daemon thread does not keep the JVM running once all non-daemon threads have finished.
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Tells worker thread to halt execution
     */
    private void shutdown() {
        worker.stopWorking();
    }
}
