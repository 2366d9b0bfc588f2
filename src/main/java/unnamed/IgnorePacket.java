package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

/**
 * The SSH_MSG_IGNORE packet.
 */
public final class IgnorePacket {

	/**
	 * the encoded bytes of this packet
	 */
	private byte[] encoded;

	/**
	 * the data written after the message type
	 */
	private byte[] payload;

	/**
	 * Private constructor that parses an encoded packet.
	 * 
	 * @param data
	 *            the encoded bytes of this message
	 * @param offset
	 *            where to start parsing
	 * @param length
	 *            length of bytes to parse
	 * @throws IOException
	 *             if this is not a SSH_MSG_IGNORE packet
	 */
	private IgnorePacket(byte[] data, int offset, int length)
	throws IOException  {

		// The whole encoded message is copied, so later changes to the caller's array do not alter
		// what getEncoded returns.
		this.encoded = new byte[length];
		System.arraycopy(data, offset, this.encoded, 0, length);

		ch.ethz.ssh2.packets.TypesReader reader = new ch.ethz.ssh2.packets.TypesReader(data, offset, length);
		// The first byte is the message type; anything after it is not parsed here and payload
		// stays null.
		int type = reader.readByte();
		if (type != Packets.SSH_MSG_IGNORE) {
			throw new IOException("This is not a SSH_MSG_IGNORE packet! (" +
					type + ")");
		}
	}

	/**
	 * @return the encoded version of this packet
	 */
	private byte[] getEncoded() {
		// Null means the cached bytes are stale; setPayload clears them so the next call rebuilds
		// type byte plus payload.
		if (encoded == null) {
			PacketWriter writer = new PacketWriter();
			writer.writeByte(Packets.SSH_MSG_IGNORE);
			writer.writeLengthPrefixed(payload, 0, payload.length);
			encoded = writer.toByteArray();
		}

		return encoded;
	}

	/**
	 * @param payload
	 *            the payload to send
	 */
	private void setPayload(byte[] payload) {
		this.payload = payload;
		// Dropping the cache forces getEncoded to re-encode with the new payload.
		encoded = null;
	}
}
