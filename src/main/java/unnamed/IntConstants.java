/*
 * Holds four private static integers, zero through three.
 */
package unnamed;

public final class IntConstants {
    private static int ZERO = 0;
    private static int ONE = 1;
    private static int TWO = 2;
    private static int THREE = 3;
}
