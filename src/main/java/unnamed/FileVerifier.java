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
	 * @param data 数据
	 * @return 是否通过检测
	 */
	boolean verify(String checksumName, int length, String checksum, byte[] data);
}
