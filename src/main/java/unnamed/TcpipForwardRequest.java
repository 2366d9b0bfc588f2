/*
 * Builds the SSH global request asking the server to forward a remote address and port. A reply is
 * requested by default.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class TcpipForwardRequest {
	public String address;
	public int port;
	public boolean wantReply = true;
	public byte[] encoded;

	public TcpipForwardRequest(String remoteHost, int remotePort) {
		address = remoteHost;
		port = remotePort;
	}

	public byte[] getEncoded() {
		// The bytes are encoded once and cached, so wantReply, address and port must be set before
		// the first call.
		if (encoded == null) {
			PacketWriter writer = new PacketWriter();
			writer.writeByte(Packets.SSH_MSG_GLOBAL_REQUEST);
			writer.writeString("tcpip-forward");
			writer.writeBoolean(wantReply);
			writer.writeString(address);
			writer.writeInt(port);
			encoded = writer.toByteArray();
		}
		return encoded;
	}
}
