package unnamed;

/**
 * HMAC over a wrapped digest with a 64-byte block. The output is cut to the first digestLength
 * bytes.
 */
public final class HmacDigest implements ByteSink
{
    private ByteSink digest;
    private byte[] ipad;
    private byte[] opad;
    private byte[] digestBuffer;
    public int digestLength;
    
    public HmacDigest(final ByteSink digest, byte[] array, final int digestLength) {
        super();
        this.digest = digest;
        this.digestLength = digestLength;
        this.digestBuffer = new byte[digest.available()];
        this.ipad = new byte[64];
        this.opad = new byte[64];
        // Keys longer than the 64-byte block are hashed first, so only the digest-sized result is
        // padded.
        if (array.length > 64) {
            digest.flush();
            digest.write(array);
            digest.read(this.digestBuffer);
            array = this.digestBuffer;
        }
        System.arraycopy(array, 0, this.ipad, 0, array.length);
        System.arraycopy(array, 0, this.opad, 0, array.length);
        // All 64 bytes are XORed, so the zero bytes after a short key become 0x36 or 0x5C.
        for (int int1 = 0; int1 < 64; ++int1) {
            this.ipad[int1] ^= 0x36;
            this.opad[int1] ^= 0x5C;
        }
        // The inner pad is fed up front, so the data written next follows it.
        digest.write(this.ipad);
    }
    
    public final int available() {
        return this.digestLength;
    }
    
    public final void write(final byte b) {
        this.digest.write(b);
    }
    
    public final void write(final byte[] b) {
        this.digest.write(b);
    }
    
    public final void write(final byte[] b, final int off, final int len) {
        this.digest.write(b, off, len);
    }
    
    public final void flush() {
        this.digest.flush();
        this.digest.write(this.ipad);
    }
    
    public final void read(final byte[] array) {
        this.read(array, 0);
    }
    
    /**
     * Finishes the inner hash, hashes opad plus that result, and copies digestLength bytes to
     * array from index 0. It then primes ipad for the next message.
     */
    public final void read(final byte[] array, final int n) {
        this.digest.read(this.digestBuffer);
        this.digest.write(this.opad);
        this.digest.write(this.digestBuffer);
        this.digest.read(this.digestBuffer);
        System.arraycopy(this.digestBuffer, 0, array, 0, this.digestLength);
        this.digest.write(this.ipad);
    }
}
