package unnamed;

public final class SettingsPacket {

    public int sampleInterval;
    public int snapshotInterval;
    public int slowQueryThreshold;

    /** Encoded form, built on first use. */
    public byte[] payload;

    public SettingsPacket(final ch.ethz.ssh2.DHGexParameters settings) {
        super();
        this.sampleInterval = settings.getMin_group_len();
        this.snapshotInterval = settings.getPref_group_len();
        this.slowQueryThreshold = settings.getMax_group_len();
    }

    public final byte[] toBytes() {
        // Encoded on first call and cached. Fields changed afterwards are not reflected until
        // payload is cleared.
        if (payload == null) {
            final PacketWriter output = new PacketWriter();
            // The fixed first byte 34 precedes the three interval values, which are written in
            // field order.
            output.writeByte(34);
            output.writeInt(this.sampleInterval);
            output.writeInt(this.snapshotInterval);
            output.writeInt(this.slowQueryThreshold);
            this.payload = output.toByteArray();
        }
        return this.payload;
    }
}
