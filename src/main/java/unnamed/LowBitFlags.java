package unnamed;

/**
 * Holds twelve private static int values, the powers of two from 1 to 2048, one for each bit from
 * bit 0 to bit 11.
 */
public final class LowBitFlags
{
    private static int flag256 = 256;
    private static int flag128 = 128;
    private static int flag64 = 64;
    private static int flag32 = 32;
    private static int flag16 = 16;
    private static int flag8 = 8;
    private static int flag4 = 4;
    private static int flag2 = 2;
    private static int flag1 = 1;
    private static int flag2048 = 2048;
    private static int flag1024 = 1024;
    private static int flag512 = 512;
}
