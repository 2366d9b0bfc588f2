/*
 * Mutable holder of a record's text fields, raw bytes and integer flags.
 */
package unnamed;

public final class RecordData {

	public String title;
	public String author;
	public String url;
	public String path;
	public String description;
	public String version;
	public byte[] data;
	public int flags = 0;
}
