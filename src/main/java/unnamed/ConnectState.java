package unnamed;

import ch.ethz.ssh2.Connection;

/**
 * Connect-timeout flags of one SSH connection: whether the connect has finished, and whether the
 * timeout fired first.
 */
public final class ConnectState
{
    public boolean finished = false;
    public boolean timedOut = false;
    
    private Connection connection;
}
