package unnamed;

import java.io.IOException;

public final class ChannelOpenFailure
{
    private int recipientChannel;
    private String description;
    private String languageTag;
    private byte[] encoded;
    private int reasonCode;
    
    public ChannelOpenFailure(final int recipientChannel, final int reasonCode, final String description, final String languageTag) {
        super();
        this.recipientChannel = recipientChannel;
        this.reasonCode = reasonCode;
        this.description = description;
        this.languageTag = languageTag;
    }
    
    /**
     * Parses n2 bytes starting at n and keeps a copy of them, so toPayload returns exactly the
     * received bytes.
     */
    private ChannelOpenFailure(final byte[] array, final int n, final int n2) throws IOException {
        super();
        this.encoded = new byte[n2];
        System.arraycopy(array, n, this.encoded, 0, n2);
        final ch.ethz.ssh2.packets.TypesReader packetReader = new ch.ethz.ssh2.packets.TypesReader(array, n, n2);
        final int byte1 = packetReader.readByte();
        // 92 is the expected message number; any other first byte is rejected.
        if (byte1 != 92) {
            throw new IOException(new StringBuffer("This is not a SSH_MSG_CHANNEL_OPEN_FAILURE! (").append(byte1).append(")").toString());
        }
        this.recipientChannel = packetReader.readUINT32();
        this.reasonCode = packetReader.readUINT32();
        this.description = packetReader.readString();
        this.languageTag = packetReader.readString();
        // Bytes left after the language tag make the packet invalid rather than being ignored.
        if (packetReader.remain() != 0) {
            throw new IOException("Padding in SSH_MSG_CHANNEL_OPEN_FAILURE packet!");
        }
    }
    
    /**
     * Encodes once and caches the array; every call returns that same array.
     */
    public final byte[] toPayload() {
        if (this.encoded == null) {
            final PacketWriter packetWriter = new PacketWriter();
            packetWriter.writeByte(92);
            packetWriter.writeInt(this.recipientChannel);
            packetWriter.writeInt(this.reasonCode);
            packetWriter.writeString(this.description);
            packetWriter.writeString(this.languageTag);
            this.encoded = packetWriter.toByteArray();
        }
        return this.encoded;
    }
}
