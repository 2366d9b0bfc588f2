/*
 * Public mutable fields hold one key exchange: both KEXINIT packets, the negotiated parameters,
 * hashes, shared secret and Diffie-Hellman objects, read and written directly by callers without
 * synchronization.
 */
package unnamed;

import java.math.BigInteger;

/**
 * State memory of a key exchange.
 */
public final class KeyExchangeState {
	public int counter = 0;

	public ch.ethz.ssh2.transport.NegotiatedParameters negotiatedParameters;

	public KexInitPacket clientKexInit;
	public KexInitPacket serverKexInit;

	public byte[] sessionId;

	public byte[] exchangeHash;

	public BigInteger sharedSecret;

	public ch.ethz.ssh2.crypto.dh.DhExchange dhExchange;
	public ch.ethz.ssh2.crypto.dh.DhGroupExchange dhGroupExchange;

	public ch.ethz.ssh2.DHGexParameters groupExchangeParameters;
}
