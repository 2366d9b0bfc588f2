package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;
import java.math.BigInteger;

public final class DhGexReply {
    public byte[] hostKey;
    public BigInteger publicKey;
    public byte[] signature;
    private byte[] raw;
    
    /**
     * Parses a DH group exchange reply, type 33: the host key, the server public value and the
     * signature, with no bytes left over. Data is taken from buf[start].
     */
    public DhGexReply(byte buf[], int start, int len) throws IOException {
        this.raw = new byte[len];
        System.arraycopy(buf, start, this.raw, 0, len);
        
        ch.ethz.ssh2.packets.TypesReader r = new ch.ethz.ssh2.packets.TypesReader(buf, start, len);
        
        int type = r.readByte();
        if (type != Packets.SSH_MSG_KEX_DH_GEX_REPLY) {
            throw new IOException("This is not a SSH_MSG_KEX_DH_GEX_REPLY! ("+type+")");
        }
        hostKey = r.readByteString();
        publicKey = r.readMPINT();
        signature = r.readByteString();
        
        if (r.remain() != 0) {
            throw new IOException("PADDING IN SSH_MSG_KEX_DH_GEX_REPLY!");
        }
    }
    
    public final BigInteger getPublicKey() {
        return publicKey;
    }
    
    public final byte[] getHostKey() {
        return hostKey;
    }
    
    public final byte[] getSignature() {
        return signature;
    }
}
