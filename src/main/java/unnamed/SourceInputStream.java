/*
 * Input stream over one channel's data, reading the normal or the extended data stream as chosen
 * at construction. Reads and availability are handed to the channel's host. Once a read reports
 * end of stream the flag is kept, and later calls answer -1 or 0 without asking the host. Closing
 * does nothing.
 */
package unnamed;

import java.io.InputStream;

public final class SourceInputStream extends InputStream
{
    private Channel source;
    private boolean reserved;
    private boolean eof;
    private boolean extended;
    
    SourceInputStream(final Channel source, final boolean extended) {
        this.eof = false;
        this.extended = false;
        this.source = source;
        this.extended = extended;
    }
    
    public final int available() throws java.io.IOException {
        if (this.eof) {
            return 0;
        }
        final int availableBytes;
        // A count of zero or below from the host is reported as 0.
        if ((availableBytes = this.source.host.getAvailable(this.source, this.extended)) > 0) {
            return availableBytes;
        }
        return 0;
    }
    
    public final void close() {
    }
    
    public final int read(final byte[] b, final int off, final int len) throws java.io.IOException {
        if (b == null) {
            throw new NullPointerException();
        }
        // The off + len < 0 test catches int overflow of the sum.
        if (off < 0 || len < 0 || off + len > b.length || off + len < 0 || off > b.length) {
            throw new IndexOutOfBoundsException();
        }
        // A zero-length request returns 0 even at end of stream, as the InputStream contract
        // requires.
        if (len == 0) {
            return 0;
        }
        if (this.eof) {
            return -1;
        }
        final int read;
        if ((read = this.source.host.getChannelData(this.source, this.extended, b, off, len)) == -1) {
            this.eof = true;
        }
        return read;
    }
    
    public final int read(final byte[] b) throws java.io.IOException {
        return this.read(b, 0, b.length);
    }
    
    public final int read() throws java.io.IOException {
        final byte[] array = new byte[1];
        // Any result other than exactly one byte gives -1; the byte is masked so that 0xFF reads
        // as 255, not -1.
        if (this.read(array, 0, 1) != 1) {
            return -1;
        }
        return array[0] & 0xFF;
    }
}
