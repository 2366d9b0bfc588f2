/*
 * Builds the SSH global request that cancels a TCP/IP port forward for a host and port, asking for
 * a reply by default.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class CancelForwardRequest {
    public String address;
    public int port;
    public byte[] cached;
    public boolean wantReply;
    
    public CancelForwardRequest(String host, int port) {
        this.wantReply = true;
        this.address = host;
        this.port = port;
    }
    
    public final byte[] toBytes() {
        // The bytes are encoded once, so changing the fields after the first toBytes call does not
        // change what is returned.
        if (cached == null) {
            PacketWriter pw = new PacketWriter();
            pw.writeByte(Packets.SSH_MSG_GLOBAL_REQUEST);
            pw.writeString("cancel-tcpip-forward");
            pw.writeBoolean(wantReply);
            pw.writeString(address);
            pw.writeInt(port);
            cached = pw.toByteArray();
        }
        return cached;
    }
}
