/*
 * Builds an SSH channel request that asks for a named subsystem on the given channel, with a reply
 * requested. toBytes encodes the request once and caches it.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class SubsystemRequest 
{
	public String subsystemName;
	public boolean wantReply;
	public byte[] packet;
	public int recipientChannel;
	
	public SubsystemRequest(int recipientChannel, String subsystemName)
	{
		this.recipientChannel = recipientChannel;
		wantReply = true;
		this.subsystemName = subsystemName;
	}

	public final byte[] toBytes()
	{
		if(packet == null)
		{
			PacketWriter writer = new PacketWriter();
			writer.writeByte(Packets.SSH_MSG_CHANNEL_REQUEST);
			writer.writeInt(recipientChannel);
			writer.writeString("subsystem");
			writer.writeBoolean(wantReply);
			
			writer.writeString(subsystemName);
			
                    // After this, changes to the public fields do not affect the cached packet.
                    packet = writer.toByteArray();
                    // Copies writer.size bytes from the writer buffer into the array just
                    // returned by toByteArray.
                    System.arraycopy(writer.buffer, 0, packet, 0, writer.size);
			
		}
		
		return packet;
	}
}
