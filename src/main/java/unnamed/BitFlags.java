/*
 * Holds single-bit int constants, powers of two from 1 to 32768 plus the top bit, so values can be
 * combined with OR and tested with AND.
 */
package unnamed;

/**
 * Single-bit flag values.
 */
public final class BitFlags
{
    private static int FLAG_1          = 1;
    private static int FLAG_2          = 2;
    private static int FLAG_4          = 4;
    private static int FLAG_8          = 8;
    /**
     * Holds the same value as FLAG_8, so the two cannot be told apart once combined into a mask.
     */
    private static int FLAG_8_ALIAS    = 8;
    private static int FLAG_16         = 16;
    private static int FLAG_32         = 32;
    private static int FLAG_64         = 64;
    private static int FLAG_128        = 128;
    private static int FLAG_256        = 256;
    private static int FLAG_512        = 512;
    private static int FLAG_1024       = 1024;
    private static int FLAG_2048       = 2048;
    private static int FLAG_4096       = 4096;
    private static int FLAG_8192       = 8192;
    private static int FLAG_16384      = 16384;
    private static int FLAG_32768      = 32768;
    private static int FLAG_SIGN_BIT   = -2147483648;/* negative: the sign bit */
}
