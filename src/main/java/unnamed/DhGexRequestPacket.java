package unnamed;

import ch.ethz.ssh2.packets.Packets;

/**
 * DH group exchange request: the minimum, preferred and maximum group length in bits.
 */
public final class DhGexRequestPacket {

    public int minGroupLength;
    public int preferredGroupLength;
    public int maxGroupLength;

    /** Encoded form, built on first use. */
    public byte[] payload;

    /**
     * The lengths are copied here; later changes to the parameters object are not seen.
     */
    public DhGexRequestPacket(final ch.ethz.ssh2.DHGexParameters parameters) {
        this.minGroupLength = parameters.getMin_group_len();
        this.preferredGroupLength = parameters.getPref_group_len();
        this.maxGroupLength = parameters.getMax_group_len();
    }

    public final byte[] toBytes() {
        // Encoded on first call and cached. Fields changed afterwards are not reflected until
        // payload is cleared.
        if (payload == null) {
            final PacketWriter output = new PacketWriter();
            // The message type precedes the three group lengths, which are written in field order.
            output.writeByte(Packets.SSH_MSG_KEX_DH_GEX_REQUEST);
            output.writeInt(this.minGroupLength);
            output.writeInt(this.preferredGroupLength);
            output.writeInt(this.maxGroupLength);
            this.payload = output.toByteArray();
        }
        // Returns the cached array itself, so writing into it changes what later calls return.
        return this.payload;
    }
}
