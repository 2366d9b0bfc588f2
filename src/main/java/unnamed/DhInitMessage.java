/*
 * Builds the SSH KEXDH_INIT packet carrying the value f. It encodes the packet on the first
 * request and returns the same cached bytes afterwards.
 */
package unnamed;

import ch.ethz.ssh2.packets.Packets;

import java.math.BigInteger;

public final class DhInitMessage {
	public BigInteger f;
	public byte[] encoded;

	public DhInitMessage(BigInteger f) {
		this.f = f;
	}

	public byte[] getEncoded() {
		// Once the bytes are encoded, later changes to f are not reflected.
		if (encoded == null) {
			PacketWriter writer = new PacketWriter();
			writer.writeByte(Packets.SSH_MSG_KEXDH_INIT);
			writer.writeBigInteger(f);
			encoded = writer.toByteArray();
		}
		return encoded;
	}
}
