package unnamed;

/**
 * an object used to verify byte[] data.
 */
public interface FileVerifier {

	/**
	 * verify the data.
	 * @param checksumName checksumName
	 * @param length length
	 * @param checksum checksum
	 * @param data the data
	 * @return whether the data passes the check
	 */
	boolean verify(String checksumName, int length, String checksum, byte[] data);
}
