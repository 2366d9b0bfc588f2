package unnamed;

import java.math.BigInteger;

/**
 * Feeds values into a SHA1 or MD5 engine and reads the digest back from it.
 */
public final class Digest {
	public ByteSink engine;
	
	private Digest(ByteSink engine) {
		this.engine = engine;
	}
	
	/**
	 * Only "SHA1" and "MD5" are accepted, case-sensitive; anything else throws
	 * IllegalArgumentException.
	 */
	public Digest(String algorithm) {
		if (algorithm.equals("SHA1")) { //$NON-NLS-1$
			this.engine = new Sha1Engine();
		} else if (algorithm.equals("MD5")) { //$NON-NLS-1$
			this.engine = new Md5Engine();
		} else {
			throw new IllegalArgumentException("Unknown algorithm " + algorithm); //$NON-NLS-1$
		}
	}
	
	public final void updateByte(byte b) {
		byte[] data = new byte[1];
		data[0] = b;
		engine.write(data);
	}
	
	public final void update(byte[] data) {
		engine.write(data);
	}
	
	public final void updateInt(int value) {
		// Writes the int big-endian, most significant byte first; e.g. 258 gives 0, 0, 1, 2.
		engine.write((byte) (value >> 24));
		engine.write((byte) (value >> 16));
		engine.write((byte) (value >> 8));
		engine.write((byte) value);
	}
	
	/**
	 * Length prefix makes consecutive byte arrays unambiguous, so "ab" + "c" and "a" + "bc"
	 * differ.
	 */
	public final void updateWithLength(byte[] data) {
		updateInt(data.length);
		update(data);
	}
	
	public final void updateBigInteger(BigInteger i) {
		updateWithLength(i.toByteArray());
	}
	
	public final void reset() {
		engine.flush();
	}
	
	public final int getDigestLength() {
		return engine.available();
	}
	
	public final byte[] digest() {
		byte[] out = new byte[engine.available()];
		engine.read(out, 0);
		return out;
	}
	
	private void copyDigestInto(byte[] out) {
		engine.read(out, 0);
	}
	
	private void writeDigestInto(byte[] data) {
		engine.read(data, 0);
	}
}
