/*
 * Holds an id taken from the preferred group length of a DHGexParameters object and builds its
 * byte form lazily: byte 30 followed by the id, written with PacketWriter. The bytes are created
 * on the first getData call and cached in data; a non-null data set directly is returned
 * unchanged.
 */
package unnamed;

public final class SerializedBlock {
    public byte[] data;
    public int id;

    public SerializedBlock(ch.ethz.ssh2.DHGexParameters connectionInfo) {
        id = connectionInfo.getPref_group_len();
    }

    public final byte[] getData() {
        if (data == null) {
            PacketWriter writer = new PacketWriter();
            writer.writeByte(30);
            writer.writeInt(id);
            data = writer.toByteArray();
        }
        return data;
    }
}
