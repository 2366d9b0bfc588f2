package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

/**
 * Representation of SSH_MSG_USERAUTH_BANNER packet.
 */
public final class SshUserAuthBanner {
	private String banner;

	private String language;

	private byte[] cachedPacket;

	/**
	 * Create a new <code>SSH_MSG_USERAUTH_BANNER</code> packet.
	 * 
	 * @param banner
	 *            The banner text.
	 * @param language
	 *            The language tag the banner is in.
	 */
	private SshUserAuthBanner(String banner, String language) {
		this.banner = banner;
		this.language = language;
	}

	/**
	 * Returns the banner.
	 * 
	 * @return a string.
	 */
	public final String getBanner() {
		return this.banner;
	}

	/**
	 * Deserialize the binary representation of the packet into the
	 * corresponding fields, after verifying the packet type.
	 */
	public SshUserAuthBanner(byte[] packet, int offset, int len)
			throws IOException {
		// Keeps a copy of the received bytes so encode() returns them instead of building new
		// ones.
		cachedPacket = new byte[len];
		System.arraycopy(packet, offset, cachedPacket, 0, len);

		ch.ethz.ssh2.packets.TypesReader reader = new ch.ethz.ssh2.packets.TypesReader(packet, offset, len);

		int packetType = reader.readByte();

		// Any other first byte is rejected.
		if (packetType != Packets.SSH_MSG_USERAUTH_BANNER)
			throw new IOException("This is not a SSH_MSG_USERAUTH_BANNER! ("
					+ packetType + ")");

		banner = reader.readString("UTF-8");
		language = reader.readString();

		// The banner and language must take up the whole packet; trailing bytes are an error.
		if (reader.remain() != 0)
			throw new IOException(
					"Padding in SSH_MSG_USERAUTH_REQUEST packet!");
	}

	/**
	 * Creates the binary representation of a SSH_MSG_USERAUTH_BANNER packet.
	 */
	private byte[] encode() {
		// Builds the bytes once; later calls return the cached array.
		if (cachedPacket == null) {
			PacketWriter sb = new PacketWriter();
			sb.writeByte(Packets.SSH_MSG_USERAUTH_BANNER);
			sb.writeString(this.banner);
			sb.writeString(this.language);

			cachedPacket = sb.toByteArray();
		}

		return cachedPacket;
	}
}
