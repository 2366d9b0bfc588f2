/*
 * Holds two BigInteger values as a mutable pair; the fields are package-visible and the getters
 * return them as stored.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntPair {

    BigInteger first;
    BigInteger second;

    public BigIntPair(final BigInteger first, final BigInteger second) {
        this.first = first;
        this.second = second;
    }

    public final BigInteger getFirst() {
        return this.first;
    }

    public final BigInteger getSecond() {
        return this.second;
    }

}
