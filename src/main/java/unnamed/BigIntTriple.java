/*
 * Holds three BigInteger values. toPair drops the first value and builds a BigIntegerPair from the
 * second and the third.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntTriple {
	BigInteger first;
	public BigInteger second;
	public BigInteger third;

	public BigIntTriple(BigInteger first, BigInteger second,
              BigInteger third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public final BigInteger getFirst() {
		return first;
	}

	private BigInteger getSecond() {
		return second;
	}

	public final BigInteger getThird() {
		return third;
	}

	public final BigIntegerPair toPair() {
		return new BigIntegerPair(second, third);
	}
}
