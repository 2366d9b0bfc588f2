package unnamed;

/**
 * Low-level writer taking in byte data.
 *
 */
public interface ByteWriter {

	/**
	 * Write bytes.
	 * @param bytes data
	 * @param len valid length of buffer
	 */
	void	write(byte[] bytes, int len);
	
}
