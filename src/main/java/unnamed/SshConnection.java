package unnamed;

import ch.ethz.ssh2.Connection;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A simple extension that enhances <code>Connection</code> with access to socket timeouts, which it has by default but does not expose
 * outside. Use this class in place of <code>Connection</code> if you want to change the socket timeout of an ssh session.
 */
public final class SshConnection extends Connection {
    private Logger log = Logger.getLogger(getClass());

    public SshConnection(final String hostname, final int port) {
        super(hostname, port);
    }

    /**
     * Reads the private "tm" field of Connection by reflection, so this works only after the
     * transport manager exists, i.e. once a connection has been started; before that it throws
     * IllegalArgumentException.
     */
    public final void setTransportTimeout(int transportTimeout) throws IOException {
        FieldAccessor tmFieldAccessor = new FieldAccessor(this, "tm");
        ch.ethz.ssh2.transport.ClientTransportManager tm = (ch.ethz.ssh2.transport.ClientTransportManager) tmFieldAccessor.getValue();
        if (tm == null) {
            throw new IllegalArgumentException("The transport manager is not yet created.");
        }
        tm.setSoTimeout(transportTimeout);
    }
}
