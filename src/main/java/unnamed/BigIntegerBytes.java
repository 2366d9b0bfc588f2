/*
 * Lazily encodes a BigInteger as an SSH_MSG_KEX_DH_GEX_INIT packet body and caches the bytes.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.math.BigInteger;

public final class BigIntegerBytes {

	public byte[] encoded;

	public BigInteger value;
	
	public BigIntegerBytes(final BigInteger value) {
		this.value = value;
	}

	public final byte[] getEncoded() {
		// The bytes are built only on the first call, so assigning value afterwards does not
		// change what is returned.
		if (this.encoded == null) {
			final PacketWriter out = new PacketWriter();
			out.writeByte(Packets.SSH_MSG_KEX_DH_GEX_INIT);
			out.writeBigInteger(value);
			this.encoded = out.toByteArray();
		}
		return this.encoded;
	}
	
}
