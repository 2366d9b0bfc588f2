/*
 * Parses an SSH Diffie-Hellman group exchange group message into its prime and generator, keeping
 * a copy of the raw bytes.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;
import java.math.BigInteger;

public final class DhGexGroup {
    public BigInteger prime;
    public BigInteger generator;
    private byte[] payload;
    
    public DhGexGroup(byte buf[], int start, int len) throws IOException {
        payload = new byte[len];
        System.arraycopy(buf, start, payload, 0, len);
        
        ch.ethz.ssh2.packets.TypesReader r = new ch.ethz.ssh2.packets.TypesReader(buf, start, len);
        
        int type = r.readByte();
        if (type != Packets.SSH_MSG_KEX_DH_GEX_GROUP) {
            // A wrong message type throws IllegalArgumentException, while leftover bytes below
            // throw IOException.
            throw new IllegalArgumentException("This is not a SSH_MSG_KEX_DH_GEX_GROUP! ("+type+")");
        }
        prime = r.readMPINT();
        generator = r.readMPINT();
        
        // Bytes left over after the two integers are rejected, so the message must hold exactly
        // the type, the prime and the generator.
        if (r.remain() != 0) {
            throw new IOException("PADDING IN SSH_MSG_KEX_DH_GEX_GROUP!");
        }
    }
    
    public final BigInteger getGenerator() {
        return generator;
    }
    
    public final BigInteger getPrime() {
        return prime;
    }
}
