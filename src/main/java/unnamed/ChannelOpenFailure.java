/*
 * Holds an SSH channel-open-failure message, built either from its four fields or by parsing a
 * byte range, and produces its wire form. The encoded array is the shared link between the two
 * paths: the parsing constructor fills it with a copy of the input bytes, and toPayload builds it
 * from the fields only when it is still null. After that, every call returns the same array
 * instance, so a caller that writes into it changes what later calls return.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.io.IOException;

public final class ChannelOpenFailure
{
    private int recipientChannel;
    private String description;
    private String languageTag;
    private byte[] encoded;
    private int reasonCode;
    
    public ChannelOpenFailure(final int recipientChannel, final int reasonCode, final String description, final String languageTag) {
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.description = description;
        this.languageTag = languageTag;
    }
    
    /**
     * Parses len bytes starting at off and keeps a copy of them, so toPayload returns exactly the
     * received bytes.
     */
    private ChannelOpenFailure(final byte[] data, final int off, final int len) throws IOException {
        this.encoded = new byte[len];
        System.arraycopy(data, off, this.encoded, 0, len);
        final ch.ethz.ssh2.packets.TypesReader packetReader = new ch.ethz.ssh2.packets.TypesReader(data, off, len);
        final int type = packetReader.readByte();
        // Any other first byte is rejected.
        if (type != Packets.SSH_MSG_CHANNEL_OPEN_FAILURE) {
            throw new IOException(new StringBuffer("This is not a SSH_MSG_CHANNEL_OPEN_FAILURE! (").append(type).append(")").toString());
        }
        // Fields are read in wire order: recipient channel, reason code, description, then
        // language tag, each integer being a 32-bit value held in an int.
        this.recipientChannel = packetReader.readUINT32();
        this.reasonCode = packetReader.readUINT32();
        this.description = packetReader.readString();
        this.languageTag = packetReader.readString();
        // Any byte left after the language tag makes the message invalid instead of being skipped.
        if (packetReader.remain() != 0) {
            throw new IOException("Padding in SSH_MSG_CHANNEL_OPEN_FAILURE packet!");
        }
    }
    
    public final byte[] toPayload() {
        if (this.encoded == null) {
            final PacketWriter packetWriter = new PacketWriter();
            packetWriter.writeByte(Packets.SSH_MSG_CHANNEL_OPEN_FAILURE);
            packetWriter.writeInt(this.recipientChannel);
            packetWriter.writeInt(this.reasonCode);
            packetWriter.writeString(this.description);
            packetWriter.writeString(this.languageTag);
            // Cached here, so the fields are encoded at most once per object.
            this.encoded = packetWriter.toByteArray();
        }
        return this.encoded;
    }
}
