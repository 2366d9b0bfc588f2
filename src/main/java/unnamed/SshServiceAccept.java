package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

/**
 * Service accept.
 *
 */
public final class SshServiceAccept {

	/**
	 * Binary data.
	 */
	private byte[] payload;
	
	/**
	 * Service name.
	 */
	private String serviceName;
	
	/**
	 * From name.
	 * @param serviceName name
	 */
	private SshServiceAccept(String serviceName) {
		this.serviceName=serviceName;
	}
	
	/**
	 * Read from remote.
	 * @param msg data
	 * @param off offset
	 * @param len length
	 * @throws IOException on error
	 */
	public SshServiceAccept(byte[] msg, int off, int len) throws IOException {
		// The stored payload is the len bytes of msg from off, and buildPacket returns it unchanged.
		this.payload=new byte[len];
		System.arraycopy(msg, off, this.payload, 0, len);
		ch.ethz.ssh2.packets.TypesReader pr=new ch.ethz.ssh2.packets.TypesReader(msg, off, len);
		int cmd=pr.readByte();
		if (cmd!=Packets.SSH_MSG_SERVICE_ACCEPT) {
			throw new IOException(new StringBuffer("This is not a SSH_MSG_SERVICE_ACCEPT! (").append(cmd).append(")").toString());
		}
		this.serviceName=pr.readString();
		// The packet must hold exactly the message byte and the service name, with no trailing
		// bytes.
		if (pr.remain()!=0)
			throw new IOException("Padding in SSH_MSG_SERVICE_ACCEPT packet!");
	}
	
	/**
	 * Data as packet.
	 * @return bytes included in this
	 */
	@SuppressWarnings("unused")
	private byte[] buildPacket() {
		// A payload is only built when none is set, which is the case only for the name
		// constructor.
		if (this.payload==null) {
			PacketWriter pw=new PacketWriter();
			pw.writeByte(Packets.SSH_MSG_SERVICE_ACCEPT);
			pw.writeString(this.serviceName);
			this.payload=pw.toByteArray();
		}
		return this.payload;
	}

}
