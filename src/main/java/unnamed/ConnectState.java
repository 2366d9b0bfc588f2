package unnamed;

import ch.ethz.ssh2.Connection;

/**
 * Verification and authentication flags kept together with one SSH connection.
 */
public final class ConnectState
{
    public boolean verified = false;
    public boolean authenticated = false;
    
    private Connection connection;
}
