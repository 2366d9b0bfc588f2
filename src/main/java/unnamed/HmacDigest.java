/*
 * Computes an HMAC on top of another digest engine with a 64-byte block. The constructor derives
 * the inner and outer pads from the key and feeds the inner pad to the engine, and reset and
 * digest both end by feeding it again. The engine is therefore always ready for a new message, and
 * update calls pass data straight through. digestLength sets how many bytes of the final hash are
 * handed back.
 */
package unnamed;

public final class HmacDigest implements DigestEngine
{
    private DigestEngine digest;
    private byte[] ipad;
    private byte[] opad;
    private byte[] digestBuffer;
    public int digestLength;
    
    public HmacDigest(final DigestEngine digest, byte[] key, final int digestLength) {
        this.digest = digest;
        this.digestLength = digestLength;
        this.digestBuffer = new byte[digest.getDigestLength()];
        this.ipad = new byte[64];
        this.opad = new byte[64];
        // Keys longer than the 64-byte block are hashed first and the hash is used as the key;
        // shorter keys leave the rest of both pads at zero.
        if (key.length > 64) {
            digest.reset();
            digest.update(key);
            digest.digest(this.digestBuffer);
            key = this.digestBuffer;
        }
        System.arraycopy(key, 0, this.ipad, 0, key.length);
        System.arraycopy(key, 0, this.opad, 0, key.length);
        // All 64 bytes are XORed, including the zero bytes past the key, giving the inner (0x36)
        // and outer (0x5C) pads.
        for (int i = 0; i < 64; ++i) {
            this.ipad[i] ^= 0x36;
            this.opad[i] ^= 0x5C;
        }
        digest.update(this.ipad);
    }
    
    public final int getDigestLength() {
        return this.digestLength;
    }
    
    public final void update(final byte b) {
        this.digest.update(b);
    }
    
    public final void update(final byte[] b) {
        this.digest.update(b);
    }
    
    public final void update(final byte[] b, final int off, final int len) {
        this.digest.update(b, off, len);
    }
    
    /**
     * Feeding ipad again after the reset is needed, or the next digest would be computed without
     * the inner pad.
     */
    public final void reset() {
        this.digest.reset();
        this.digest.update(this.ipad);
    }
    
    public final void digest(final byte[] array) {
        this.digest(array, 0);
    }
    
    /**
     * Finishes the inner hash, hashes opad plus that result, and copies digestLength bytes to
     * array from index 0, whatever offset says. It then primes ipad for the next message.
     */
    public final void digest(final byte[] array, final int offset) {
        this.digest.digest(this.digestBuffer);
        this.digest.update(this.opad);
        this.digest.update(this.digestBuffer);
        this.digest.digest(this.digestBuffer);
        System.arraycopy(this.digestBuffer, 0, array, 0, this.digestLength);
        this.digest.update(this.ipad);
    }
}
