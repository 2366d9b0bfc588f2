/*
 * Wraps an MD5 or SHA-1 engine: callers feed it bytes, big-endian ints, length-prefixed arrays or
 * BigIntegers in order, then call digest for the hash.
 */
package unnamed;

import java.math.BigInteger;

public final class Digest {
	public ch.ethz.ssh2.crypto.digest.Digest engine;
	
	private Digest(ch.ethz.ssh2.crypto.digest.Digest engine) {
		this.engine = engine;
	}
	
	/**
	 * The name must match exactly and with the same case, so "sha1" throws
	 * IllegalArgumentException.
	 */
	public Digest(String algorithm) {
		if (algorithm.equals("SHA1")) { //$NON-NLS-1$
			this.engine = new ch.ethz.ssh2.crypto.digest.SHA1();
		} else if (algorithm.equals("MD5")) { //$NON-NLS-1$
			this.engine = new ch.ethz.ssh2.crypto.digest.MD5();
		} else {
			throw new IllegalArgumentException("Unknown algorithm " + algorithm); //$NON-NLS-1$
		}
	}
	
	public final void updateByte(byte b) {
		byte[] data = new byte[1];
		data[0] = b;
		engine.update(data);
	}
	
	public final void update(byte[] data) {
		engine.update(data);
	}
	
	/**
	 * Feeds the most significant byte first, so 258 feeds 00 00 01 02.
	 */
	public final void updateInt(int value) {
		engine.update((byte) (value >> 24));
		engine.update((byte) (value >> 16));
		engine.update((byte) (value >> 8));
		engine.update((byte) value);
	}
	
	/**
	 * The four-byte length goes first, so an empty array still adds 00 00 00 00.
	 */
	public final void updateWithLength(byte[] data) {
		updateInt(data.length);
		update(data);
	}
	
	/**
	 * toByteArray gives two's-complement big-endian bytes, so 255 feeds 00 00 00 02 00 FF,
	 * including its sign byte.
	 */
	public final void updateBigInteger(BigInteger i) {
		updateWithLength(i.toByteArray());
	}
	
	public final void reset() {
		engine.reset();
	}
	
	public final int getDigestLength() {
		return engine.getDigestLength();
	}
	
	public final byte[] digest() {
		byte[] out = new byte[engine.getDigestLength()];
		engine.digest(out, 0);
		return out;
	}
	
	private void copyDigestInto(byte[] out) {
		engine.digest(out, 0);
	}
	
	private void writeDigestInto(byte[] data) {
		engine.digest(data, 0);
	}
}
