/*
 * Plain mutable holder pairing a name and an int type with raw bytes.
 */
package unnamed;

public final class KeyRecord {
   public String name;
   public byte[] data;
   public int type;
}
