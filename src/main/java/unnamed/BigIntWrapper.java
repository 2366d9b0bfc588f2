/*
 * Wraps a single BigInteger given to the constructor and returns it unchanged from getValue.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntWrapper {
	BigInteger value;

	public final BigInteger getValue() {
		return this.value;
	}

	public BigIntWrapper(final BigInteger value) {
		this.value = value;
	}
}
