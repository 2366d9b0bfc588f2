package unnamed;

/**
 * Incremental MD5. Bytes are buffered into 64-byte blocks, and digest() pads the input, emits
 * the 16-byte digest and resets. One instance holds mutable state for one message at a time.
 */
public final class MD5Digest implements DigestEngine {

    // chaining state
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    // input block buffer and its decoded words
    private final byte[] buffer = new byte[64];
    private final int[] words = new int[16];

    // buffer for writing terminal padding
    private static final byte[] PADDING;

    // number of bytes written so far
    private long byteCount;

    /**
     * Construct a MD5Digest obj with a default state.
     */
    public MD5Digest() {
        // Sets the initial chaining values, so a new object is ready for input.
        reset();
    }

    /**
     * One first-round step with F = (r & t) | (~r & v). The sum is rotated left by s and then
     * added to r, all wrapping mod 2^32. s is always between 1 and 31, so 32 - s is a valid shift.
     */
    private static final int stepF(final int n, final int r, final int t, final int v, final int x, final int s, final int ac) {
        final int q = n + ((r & t | ~r & v) + x + ac);
        return (q << s | q >>> 32 - s) + r;
    }

    /**
     * Second-round step with G = (r & v) | (t & ~v).
     */
    private static final int stepG(final int n, final int r, final int t, final int v, final int x, final int s, final int ac) {
        final int q = n + ((r & v | t & ~v) + x + ac);
        return (q << s | q >>> 32 - s) + r;
    }

    /**
     * Third-round step with H = r ^ t ^ v.
     */
    private static final int stepH(final int n, final int r, final int t, final int v, final int x, final int s, final int ac) {
        final int q = n + ((r ^ t ^ v) + x + ac);
        return (q << s | q >>> 32 - s) + r;
    }

    /**
     * Fourth-round step with I = t ^ (r | ~v).
     */
    private static final int stepI(final int n, final int r, final int t, final int v, final int x, final int s, final int ac) {
        final int q = n + ((t ^ (r | ~v)) + x + ac);
        return (q << s | q >>> 32 - s) + r;
    }

    /**
     * Stores n as four bytes, least significant first. MD5 uses this order for the length and the
     * output.
     */
    private static final void writeIntLittleEndian(final byte[] array, final int offset, final int n) {
        array[offset] = (byte)n;
        array[offset + 1] = (byte)(n >> 8);
        array[offset + 2] = (byte)(n >> 16);
        array[offset + 3] = (byte)(n >> 24);
    }

    /**
     * Compresses the 64 bytes starting at src, so the caller must ensure src + 64 fits in array.
     * The words field is reused as scratch space, so calls must not overlap.
     */
    private final void processBlock(final byte[] array, final int src) {
        final int stateA = this.stateA;
        final int stateB = this.stateB;
        final int stateC = this.stateC;
        final int stateD = this.stateD;
        int i = 0;
        int offset = src;
        while (i < 16) {
            // Each word is assembled little-endian. Masking with 0xFF stops negative bytes from
            // sign-extending.
            this.words[i++] = ((array[offset++] & 0xFF) | (array[offset++] & 0xFF) << 8 | (array[offset++] & 0xFF) << 16 | (array[offset++] & 0xFF) << 24);
        }
        final int[] words = this.words;
        final int stepF = stepF(stateA, stateB, stateC, stateD, words[0], 7, -680876936);
        final int stepF2 = stepF(stateD, stepF, stateB, stateC, words[1], 12, -389564586);
        final int stepF3 = stepF(stateC, stepF2, stepF, stateB, words[2], 17, 606105819);
        final int stepF4 = stepF(stateB, stepF3, stepF2, stepF, words[3], 22, -1044525330);
        final int stepF5 = stepF(stepF, stepF4, stepF3, stepF2, words[4], 7, -176418897);
        final int stepF6 = stepF(stepF2, stepF5, stepF4, stepF3, words[5], 12, 1200080426);
        final int stepF7 = stepF(stepF3, stepF6, stepF5, stepF4, words[6], 17, -1473231341);
        final int stepF8 = stepF(stepF4, stepF7, stepF6, stepF5, words[7], 22, -45705983);
        final int stepF9 = stepF(stepF5, stepF8, stepF7, stepF6, words[8], 7, 1770035416);
        final int stepF10 = stepF(stepF6, stepF9, stepF8, stepF7, words[9], 12, -1958414417);
        final int stepF11 = stepF(stepF7, stepF10, stepF9, stepF8, words[10], 17, -42063);
        final int stepF12 = stepF(stepF8, stepF11, stepF10, stepF9, words[11], 22, -1990404162);
        final int stepF13 = stepF(stepF9, stepF12, stepF11, stepF10, words[12], 7, 1804603682);
        final int stepF14 = stepF(stepF10, stepF13, stepF12, stepF11, words[13], 12, -40341101);
        final int stepF15 = stepF(stepF11, stepF14, stepF13, stepF12, words[14], 17, -1502002290);
        final int stepF16 = stepF(stepF12, stepF15, stepF14, stepF13, words[15], 22, 1236535329);
        final int stepG = stepG(stepF13, stepF16, stepF15, stepF14, words[1], 5, -165796510);
        final int stepG2 = stepG(stepF14, stepG, stepF16, stepF15, words[6], 9, -1069501632);
        final int stepG3 = stepG(stepF15, stepG2, stepG, stepF16, words[11], 14, 643717713);
        final int stepG4 = stepG(stepF16, stepG3, stepG2, stepG, words[0], 20, -373897302);
        final int stepG5 = stepG(stepG, stepG4, stepG3, stepG2, words[5], 5, -701558691);
        final int stepG6 = stepG(stepG2, stepG5, stepG4, stepG3, words[10], 9, 38016083);
        final int stepG7 = stepG(stepG3, stepG6, stepG5, stepG4, words[15], 14, -660478335);
        final int stepG8 = stepG(stepG4, stepG7, stepG6, stepG5, words[4], 20, -405537848);
        final int stepG9 = stepG(stepG5, stepG8, stepG7, stepG6, words[9], 5, 568446438);
        final int stepG10 = stepG(stepG6, stepG9, stepG8, stepG7, words[14], 9, -1019803690);
        final int stepG11 = stepG(stepG7, stepG10, stepG9, stepG8, words[3], 14, -187363961);
        final int stepG12 = stepG(stepG8, stepG11, stepG10, stepG9, words[8], 20, 1163531501);
        final int stepG13 = stepG(stepG9, stepG12, stepG11, stepG10, words[13], 5, -1444681467);
        final int stepG14 = stepG(stepG10, stepG13, stepG12, stepG11, words[2], 9, -51403784);
        final int stepG15 = stepG(stepG11, stepG14, stepG13, stepG12, words[7], 14, 1735328473);
        final int stepG16 = stepG(stepG12, stepG15, stepG14, stepG13, words[12], 20, -1926607734);
        final int stepH = stepH(stepG13, stepG16, stepG15, stepG14, words[5], 4, -378558);
        final int stepH2 = stepH(stepG14, stepH, stepG16, stepG15, words[8], 11, -2022574463);
        final int stepH3 = stepH(stepG15, stepH2, stepH, stepG16, words[11], 16, 1839030562);
        final int stepH4 = stepH(stepG16, stepH3, stepH2, stepH, words[14], 23, -35309556);
        final int stepH5 = stepH(stepH, stepH4, stepH3, stepH2, words[1], 4, -1530992060);
        final int stepH6 = stepH(stepH2, stepH5, stepH4, stepH3, words[4], 11, 1272893353);
        final int stepH7 = stepH(stepH3, stepH6, stepH5, stepH4, words[7], 16, -155497632);
        final int stepH8 = stepH(stepH4, stepH7, stepH6, stepH5, words[10], 23, -1094730640);
        final int stepH9 = stepH(stepH5, stepH8, stepH7, stepH6, words[13], 4, 681279174);
        final int stepH10 = stepH(stepH6, stepH9, stepH8, stepH7, words[0], 11, -358537222);
        final int stepH11 = stepH(stepH7, stepH10, stepH9, stepH8, words[3], 16, -722521979);
        final int stepH12 = stepH(stepH8, stepH11, stepH10, stepH9, words[6], 23, 76029189);
        final int stepH13 = stepH(stepH9, stepH12, stepH11, stepH10, words[9], 4, -640364487);
        final int stepH14 = stepH(stepH10, stepH13, stepH12, stepH11, words[12], 11, -421815835);
        final int stepH15 = stepH(stepH11, stepH14, stepH13, stepH12, words[15], 16, 530742520);
        final int stepH16 = stepH(stepH12, stepH15, stepH14, stepH13, words[2], 23, -995338651);
        final int stepI = stepI(stepH13, stepH16, stepH15, stepH14, words[0], 6, -198630844);
        final int stepI2 = stepI(stepH14, stepI, stepH16, stepH15, words[7], 10, 1126891415);
        final int stepI3 = stepI(stepH15, stepI2, stepI, stepH16, words[14], 15, -1416354905);
        final int stepI4 = stepI(stepH16, stepI3, stepI2, stepI, words[5], 21, -57434055);
        final int stepI5 = stepI(stepI, stepI4, stepI3, stepI2, words[12], 6, 1700485571);
        final int stepI6 = stepI(stepI2, stepI5, stepI4, stepI3, words[3], 10, -1894986606);
        final int stepI7 = stepI(stepI3, stepI6, stepI5, stepI4, words[10], 15, -1051523);
        final int stepI8 = stepI(stepI4, stepI7, stepI6, stepI5, words[1], 21, -2054922799);
        final int stepI9 = stepI(stepI5, stepI8, stepI7, stepI6, words[8], 6, 1873313359);
        final int stepI10 = stepI(stepI6, stepI9, stepI8, stepI7, words[15], 10, -30611744);
        final int stepI11 = stepI(stepI7, stepI10, stepI9, stepI8, words[6], 15, -1560198380);
        final int stepI12 = stepI(stepI8, stepI11, stepI10, stepI9, words[13], 21, 1309151649);
        final int stepI13 = stepI(stepI9, stepI12, stepI11, stepI10, words[4], 6, -145523070);
        final int stepI14 = stepI(stepI10, stepI13, stepI12, stepI11, words[11], 10, -1120210379);
        final int stepI15 = stepI(stepI11, stepI14, stepI13, stepI12, words[2], 15, 718787259);
        final int stepI16 = stepI(stepI12, stepI15, stepI14, stepI13, words[9], 21, -343485551);
        // Each step's result becomes the next step's second argument, so the last four outputs are
        // the new a, d, c, b in that order. They are added to the chaining values, not assigned.
        this.stateA += stepI13;
        this.stateB += stepI16;
        this.stateC += stepI15;
        this.stateD += stepI14;
    }

    /**
     * Recreate a pristine state with no bytes in the digest yet.
     */
    @Override
    public final void reset() {
        // Resetting byteCount makes the old buffer contents irrelevant, because writes refill it
        // from index 0. The four values below are the standard MD5 initial values, and changing
        // any of them changes every digest.
        byteCount = 0;
        
        // initial state vector
        stateA = 1732584193;
        stateB = -271733879;
        stateC = -1732584194;
        stateD = 271733878;
        
        // clear the word buffer
        for(int i =0; i< words.length; words[i++] = 0);
    }

    /**
     * Update the digest with a single byte.
     *
     * @param n the next byte of the input.
     */
    @Override
    public final void update(final byte n) {
        // free space left in the current block
        final int space = 64 - (int)(byteCount & 0x3F);
        // space is read before the count moves, so 64 - space is this byte's slot. For example,
        // byteCount 70 gives space 58 and slot 6.
        byteCount += 1;
        
        buffer[64 - space] = n;
        
        // space == 1 means this byte filled slot 63 and completed the block.
        if (space == 1) {
            this.processBlock(buffer, 0);
        }
    }

    /**
     * Update the digest with a sequence of bytes, using part of the input.
     *
     * @param array the data buffer to read from.
     * @param startOffset index to start reading data from.
     * @param length the number of bytes to read.
     */
    @Override
    public final void update(final byte[] array, int startOffset, int length) {
        // Bytes already waiting in the buffer, from 0 to 63.
        final long used = byteCount & 0x3F;
        
        // remaining number of bytes to write to buffer
        int space = (int)(64 - used);
        // The total is counted up front; the loop only moves data.
        byteCount += length;
        
        while (length > 0) {
            // A tail shorter than the free space is only buffered. It is compressed when a later
            // update fills the block.
            if (length < space) {
                System.arraycopy(array, startOffset, buffer, (int)(64 - space), length);
                break;
            }
            // When the buffer is empty and at least 64 bytes remain, the block is compressed
            // straight from the input without copying.
            if (space == 64) {
                this.processBlock(array, startOffset);
            }
            else {
                System.arraycopy(array, startOffset, buffer, (int)(64 - space), space);
                this.processBlock(buffer, 0);
            }
            // Example: with 10 bytes buffered and length 100, 54 bytes fill and flush the buffer
            // and the remaining 46 are buffered. byteCount ends at 110 with 46 bytes pending.
            startOffset += space;
            length -= space;
            space = 64;
        }
    }

    /**
     * Update the digest with a sequence of bytes.
     *
     * @param array the data to add.
     */
    @Override
    public final void update(final byte[] array) {
        update(array, 0, array.length);
    }

    /**
     * Write the 128-bit digest value into a buffer, and reset state.
     *
     * @param array the destination for the digest value.
     * @param offset index to start writing at.
     */
    @Override
    public final void digest(final byte[] array, final int offset) {
        // The bit length is encoded before padding, because the padding writes advance byteCount.
        // The low word is byteCount << 3 and the high word is byteCount >> 29, which together form
        // the 64-bit bit count.
        final byte[] lengthBytes = new byte[8];
        writeIntLittleEndian(lengthBytes, 0, (int)(byteCount << 3));
        writeIntLittleEndian(lengthBytes, 4, (int)(byteCount >> 29));
        final int used = (int) byteCount & 0x3F;
        int padLength;
        // Padding brings the count to 56 mod 64, leaving exactly 8 bytes for the length. For
        // example, 60 pending bytes need 120 - 60 = 60 padding bytes, and 55 need 1. Between 1 and
        // 64 bytes are added, which PADDING covers.
        if(used < 56) {
            padLength = 56 - used;
        } else {
            padLength = 120 - used;
        }
        
        update(PADDING, 0, padLength);
        // These 8 bytes complete the final block, so processBlock has run and the state now holds
        // the digest.
        update(lengthBytes, 0, 8);
        // The output is a, b, c, d, each little-endian, as 16 bytes from offset. The caller must
        // supply that much room.
        writeIntLittleEndian(array, offset, stateA);
        
        writeIntLittleEndian(array, offset + 4, stateB);
        writeIntLittleEndian(array, offset + 8, stateC);
        writeIntLittleEndian(array, offset + 12, stateD);
        // Taking the digest resets the state, so a second call with no new input yields the
        // digest of an empty message.
        reset();
    }

    /**
     * Write the 128-bit digest value into a buffer, and reset state.
     *
     * @param array the destination for the digest value.
     */
    @Override
    public final void digest(final byte[] array) {
        digest(array, 0);
    }

    /**
     * Get the number of bytes of the fingerprint.
     *
     * @return the length of a MD5 fingerprint, constant 16.
     */
    @Override
    public final int getDigestLength() {
        // Fixed digest size in bytes, matching the 16 bytes that digest() writes.
        return 16;
    }
    
    static
    {
        // padding buffer
        PADDING = new byte[64];
        // 0x80 marks the end of the message; the other 63 bytes stay zero.
        PADDING[0] = (byte)(0x80);
    }
    
}
