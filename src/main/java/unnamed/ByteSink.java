package unnamed;

/**
 * Byte buffer contract with write, flush and read operations, plus a count of available bytes.
 */
public interface ByteSink {
    
    public int available();
    
    public void write(byte b) ;
    
    public void write(byte[] bytes);
    
    public void write(byte[] bytes, int offset, int length);
    
    public void flush();
    
    public void read(byte[] bytes);
    
    public void read(byte[] bytes, int offset);
    
}
