package unnamed;

import ch.ethz.ssh2.crypto.cipher.BlockCipherFactory;

/**
 * Algorithm name lists for an SSH connection, each filled from library defaults and open to
 * overriding.
 */
public final class AlgorithmLists {

    public String[] keyExchangeAlgorithms = KeyExchangeDefaults.getKexAlgorithms();
    public String[] hostKeyAlgorithms = KeyExchangeDefaults.getHostKeyAlgorithms();
    public String[] encryptionClientToServer = BlockCipherFactory.getDefaultCipherList();
    public String[] encryptionServerToClient = BlockCipherFactory.getDefaultCipherList();
    public String[] macClientToServer = MacDefaults.getMacAlgorithms();
    public String[] macServerToClient = MacDefaults.getMacAlgorithms();
}
