package unnamed;

/**
 * A message digest: update feeds it bytes, digest writes the result and starts over, reset starts
 * over, and getDigestLength is the size of the result in bytes.
 */
public interface DigestEngine {
    
    public int getDigestLength();
    
    public void update(byte b) ;
    
    public void update(byte[] bytes);
    
    public void update(byte[] bytes, int offset, int length);
    
    public void reset();
    
    public void digest(byte[] bytes);
    
    /**
     * Needs room for getDigestLength bytes from offset onward, then starts over.
     */
    public void digest(byte[] bytes, int offset);
    
}
