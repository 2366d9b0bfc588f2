/*
 * Serializes an SSH channel request asking to forward X11. The message holds the request type,
 * recipient channel, the "x11-req" name, the reply and single-connection flags, the authentication
 * protocol and data strings, and a screen number of 0. toBytes builds this once and keeps the
 * result.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

/**
This class represents a x11-req packet sent from the client to start x11 session.
*/
public final class X11Request {

    public int recipientChannel;

    public boolean wantReply;
    public boolean singleConnection;
    public String authProtocol;
    public String authData;
    public int reserved;

    public byte[] cachedBytes;

    public X11Request(int recipientChannel, boolean singleConnection, String authProtocol, String authData) {
	this.recipientChannel = recipientChannel;
	// The constructor always asks for a reply.
	this.wantReply = true;
	this.singleConnection = singleConnection;
	this.authProtocol = authProtocol;
	this.authData = authData;
	this.reserved = 0;
    }

    public final byte[] toBytes() {
	// Built only on the first call. Later changes to the public fields are not reflected, and
	// every caller receives the same array.
	if (cachedBytes == null) {
	    PacketWriter writer;
	    (writer = new PacketWriter()).writeByte(Packets.SSH_MSG_CHANNEL_REQUEST);
	    writer.writeInt(recipientChannel);
	    writer.writeString("x11-req");
	    writer.writeBoolean(wantReply);
	    writer.writeBoolean(singleConnection);
	    writer.writeString(authProtocol);
	    writer.writeString(authData);
	    writer.writeInt(0);
	    cachedBytes = writer.toByteArray();
	}
	return cachedBytes;
    }

}
