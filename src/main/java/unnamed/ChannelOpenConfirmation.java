/*
 * Holds an SSH channel-open confirmation: the recipient and sender channel numbers, the initial
 * window size and the maximum packet size. One constructor takes these values, and toBytes encodes
 * them on first call. The other constructor parses received bytes and keeps them, so toBytes
 * returns them exactly as they arrived.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

public final class ChannelOpenConfirmation {
    public byte[] packet;
	public int recipientChannel;
	public int senderChannel;
	public int initialWindowSize;
	public int maxPacketSize;
	
	public ChannelOpenConfirmation(int remoteID, int localID, int windowSize, int packetSize) {
		this.recipientChannel = remoteID;
		this.senderChannel = localID;
		this.initialWindowSize = windowSize;
		this.maxPacketSize = packetSize;
	}
	
	/**
	 * Parses the len bytes from start, and keeps a copy of the raw bytes so toBytes returns them
	 * unchanged.
	 */
	public ChannelOpenConfirmation(byte[] buffer, int start, int len) throws IOException
	{
		packet = new byte[len];
		System.arraycopy(buffer, start, packet, 0, len);
		
		ch.ethz.ssh2.packets.TypesReader reader = new ch.ethz.ssh2.packets.TypesReader(buffer, start, len);
		int msg;
		
		// A first byte other than the confirmation message type rejects the whole packet, and the
		// offending value is put in the message.
		if((msg = reader.readByte()) != Packets.SSH_MSG_CHANNEL_OPEN_CONFIRMATION)
			throw new IOException(
					new StringBuffer("This is not a SSH_MSG_CHANNEL_OPEN_CONFIRMATION! (").
					append(msg).
					append(")").toString());

		recipientChannel = reader.readUINT32();
		senderChannel = reader.readUINT32();
		initialWindowSize = reader.readUINT32();
		maxPacketSize = reader.readUINT32();
		
		// Trailing bytes after the four numbers count as malformed. A well-formed packet is
		// exactly 1 + 4 * 4 = 17 bytes.
		if(reader.remain() != 0)
			throw new IOException("Padding in SSH_MSG_CHANNEL_OPEN_CONFIRMATION packet!");
	}

	public final byte[] toBytes()
	{
		// Encodes once and then caches, so changing the public fields afterwards does not change
		// the returned array.
		if(this.packet == null)
		{
			PacketWriter writer = new PacketWriter();
                    writer.writeByte(Packets.SSH_MSG_CHANNEL_OPEN_CONFIRMATION);
                    writer.writeInt(recipientChannel);
                    writer.writeInt(senderChannel);
                    writer.writeInt(initialWindowSize);
                    writer.writeInt(maxPacketSize);
			packet = writer.toByteArray();
		}
		
		return packet;
	}
}
