/*
 * Runs when a connect timeout expires. Unless the shared connect state is already finished, it
 * marks that state as timed out and closes the connection with a SocketTimeoutException as the
 * reason.
 */
package unnamed;

import ch.ethz.ssh2.Connection;

import java.net.SocketTimeoutException;

public final class ConnectTimeoutTask implements Runnable {
    private final ConnectState state;
    private Connection connection;

    public ConnectTimeoutTask(Connection connection,
            ConnectState state) {
        this.connection = connection;
        this.state = state;
    }

    public void run() {
        // The check and the timeout mark happen under the state's lock as one step.
        synchronized (this.state) {
            if (this.state.finished)
                return;
            this.state.timedOut = true;
            this.connection.close(new SocketTimeoutException(
                    "The connect timeout expired"), false);
        }
    }
}
