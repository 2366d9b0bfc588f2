/*
 * Holds the SSH algorithm preferences for one connection: key exchange, host key, cipher and MAC
 * lists, with ciphers and MACs kept per direction, each starting from the Ganymed SSH-2 library
 * defaults.
 */
package unnamed;

import ch.ethz.ssh2.crypto.cipher.BlockCipherFactory;

public final class AlgorithmLists {

    public String[] keyExchangeAlgorithms = ch.ethz.ssh2.transport.KexManager.getDefaultClientKexAlgorithmList();
    public String[] hostKeyAlgorithms = ch.ethz.ssh2.transport.KexManager.getDefaultServerHostkeyAlgorithmList();
    public String[] encryptionClientToServer = BlockCipherFactory.getDefaultCipherList();
    public String[] encryptionServerToClient = BlockCipherFactory.getDefaultCipherList();
    public String[] macClientToServer = ch.ethz.ssh2.crypto.digest.MAC.getMacList();
    public String[] macServerToClient = ch.ethz.ssh2.crypto.digest.MAC.getMacList();
}
