/*
 * Plain holder for a key exchange packet's type, raw payload and two string arrays.
 */
package unnamed;

public final class KexPacket {
    public int type;
    public byte[] payload;
    String[] names;
    public String[] algorithms;
}
