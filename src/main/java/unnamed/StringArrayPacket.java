/*
 * Builds the SSH user-auth info response: the message type, then the count of strings, then each
 * string in order.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class StringArrayPacket {
    private byte[] cached;
    private String[] methods;
    public StringArrayPacket(String[] methods) {
        this.methods = methods;
    }
    public final byte[] toBytes() {
        // The bytes are encoded once, so later changes to the array's contents are not reflected.
        if (cached == null) {
            PacketWriter pw = new PacketWriter();
            pw.writeByte(Packets.SSH_MSG_USERAUTH_INFO_RESPONSE);
            pw.writeInt(methods.length);
            for (int i = 0; i < methods.length; i++) {
                pw.writeString(methods[i]);
            }
            cached = pw.toByteArray();
        }
        return cached;
    }
}
