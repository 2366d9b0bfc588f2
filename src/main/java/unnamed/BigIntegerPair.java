package unnamed;

import java.math.BigInteger;

/**
 * A pair of big integers.
 */
public final class BigIntegerPair {
    
    /**
     * The first member of the pair.
     */
    public BigInteger first;
    
    /**
     * The second member of the pair.
     */
    public BigInteger second;
    
    /**
     * Creates a big integer pair.
     * 
     * @param first the first big integer in the pair
     * @param second the second big integer in the pair
     */
    public BigIntegerPair(BigInteger first, BigInteger second) {
        // Both members are stored as given, including null. The fields are public, so the getters
        // may not reflect the values set at construction.
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the first item of the pair.
     * 
     * @return the first item of the pair
     */
    public final BigInteger getFirst() {
        return first;
    }

    /**
     * Returns the second item of the pair.
     * 
     * @return the second item of the pair
     */
    public final BigInteger getSecond() {
        return second;
    }
}
