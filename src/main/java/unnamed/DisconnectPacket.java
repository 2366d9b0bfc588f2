package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

/**
 * A Disconnect packet.
 */
public final class DisconnectPacket {
  public int reasonCode;
  public String reason;
  public String language;
  public byte[] data;

  /**
   * Keeps a copy of the raw bytes so encode() can return them unchanged instead of re-serialising.
   */
  private DisconnectPacket(final byte[] data, final int off, final int len)
      throws IOException {
    this.data = new byte[len];
    System.arraycopy(data, off, this.data, 0, len);
    final ch.ethz.ssh2.packets.TypesReader r = new ch.ethz.ssh2.packets.TypesReader(data, off, len);
    
    // Check data
    final int packetType = r.readByte();
    // Any other type byte means the buffer holds a different packet, and it is rejected before
    // any fields are read.
    if (packetType != Packets.SSH_MSG_DISCONNECT) {
      throw new IOException("This is not a Disconnect Packet! (" + packetType
          + ")");
    }

    // Read data
    reasonCode = r.readUINT32();
    reason = r.readString();
    language = r.readString();
  }

  public DisconnectPacket(final String reason, final String language) {
    this.reasonCode = Packets.SSH_DISCONNECT_BY_APPLICATION;
    this.reason = reason;
    this.language = language;
  }

  public final byte[] encode() {
    // Encodes only once and caches the result in data; later changes to the fields do not show up
    // in a repeated call.
    if (data == null) {
      final PacketWriter w = new PacketWriter();

      // Write data
      w.writeByte(Packets.SSH_MSG_DISCONNECT);
      w.writeInt(reasonCode);
      w.writeString(reason);
      w.writeString(language);
      
      // Keep data
      data = w.toByteArray();
    }
    return data;
  }
}
