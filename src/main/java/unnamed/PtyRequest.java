/*
 * Holds the parameters of an SSH "pty-req" channel request and serializes them into an
 * SSH_MSG_CHANNEL_REQUEST packet. The bytes are built on the first toPacket call and then reused.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

public final class PtyRequest {
  public int channel;        
  public String term;         
  public int columns;          
  public int rows;         
  public int width;         
  public int height;         
  public byte[] modes;
  
  public boolean wantReply;
  public byte[] packet;

  public PtyRequest(int channel, String term, int columns, int rows,
                    int width, int height, byte[] modes) {
    this.channel = channel;
    this.term = term;
    this.columns = columns;
    this.rows = rows;
    this.width = width;
    this.height = height;
    this.modes = modes;
    // A reply is requested unless the caller clears this before the packet is first built.
    wantReply = true;
  }
  
  public final byte[] toPacket() {
    // Once the packet is cached, later changes to the fields no longer affect what this returns.
    if(packet != null) return this.packet;
    
    PacketWriter serializer = new PacketWriter();
    serializer.writeByte(Packets.SSH_MSG_CHANNEL_REQUEST);
    serializer.writeInt(channel);
    serializer.writeString("pty-req");
    serializer.writeBoolean(wantReply);
    serializer.writeString(term);
    serializer.writeInt(columns);
    serializer.writeInt(rows);
    serializer.writeInt(width);
    serializer.writeInt(height);
    // Modes must be non-null here, or modes.length throws a NullPointerException.
    serializer.writeLengthPrefixed(modes, 0, modes.length);
    packet = serializer.toByteArray();
    
    return packet;
  }
}
