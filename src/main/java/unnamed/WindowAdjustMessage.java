/*
 * Holds an SSH channel window adjust message: a message type byte followed by the channel number
 * and the byte count to add, each as a 32-bit value. One constructor parses and checks received
 * bytes and keeps a copy of them. The other takes the field values, and toByteArray encodes those
 * once and caches the result.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

public final class WindowAdjustMessage {

	private byte[] encoded;

	private int channel;
	private int bytesToAdd;
	
	private WindowAdjustMessage(int channel, int bytesToAdd) {
		this.channel = channel;
		this.bytesToAdd = bytesToAdd;
	}

	/**
	 * The given range is copied before parsing. The constructor rejects a wrong type byte and any
	 * bytes left over after the two fields.
	 */
	private WindowAdjustMessage(byte[] msg, int off, int len) throws IOException {
		this.encoded = new byte[len];
		System.arraycopy(msg, off, encoded, 0, len);

		ch.ethz.ssh2.packets.TypesReader pr = new ch.ethz.ssh2.packets.TypesReader(msg, off, len);

		int type;
		if ((type = pr.readByte()) != Packets.SSH_MSG_CHANNEL_WINDOW_ADJUST)
			throw new IOException(new StringBuffer("This is not a SSH_MSG_CHANNEL_WINDOW_ADJUST! (").append(type)
					.append(")").toString());

		this.channel = pr.readUINT32();
		this.bytesToAdd = pr.readUINT32();

		if (pr.remain() != 0)
			throw new IOException("Padding in SSH_MSG_CHANNEL_WINDOW_ADJUST packet!");
	}

	/**
	 * A parsed message returns its copied input unchanged; a message built from fields is encoded
	 * on the first call and then served from the cache.
	 */
	private byte[] toByteArray() {
		if (encoded == null) {
			PacketWriter pw = new PacketWriter();

			pw.writeByte(Packets.SSH_MSG_CHANNEL_WINDOW_ADJUST);
			pw.writeInt(channel);
			pw.writeInt(bytesToAdd);

			encoded = pw.toByteArray();
		}

		return encoded;
	}

}
