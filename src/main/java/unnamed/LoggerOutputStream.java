/*
 * Collects bytes written to it and, on each flush, hands them to a log4j Logger as one message at
 * the configured level. write appends to a growing buffer, and flush logs the buffered text and
 * empties the buffer. close flushes before marking the stream closed, and any later write throws
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public final class LoggerOutputStream extends OutputStream {
    private boolean closed;
    private static int DEFAULT_BUFFER_SIZE = 4096;
    private byte[] buffer;
    private int capacity;
    private int count;
    private Logger logger;
    private Level level;

    public LoggerOutputStream(final Logger logger, final Level level) {
        this.level = level;
        this.logger = logger;
        capacity = DEFAULT_BUFFER_SIZE;
        buffer = new byte[DEFAULT_BUFFER_SIZE];
        count = 0;
    }

    @Override
    public final void close() {
        flush();
        closed = true;
    }

    @Override
    public final void write(final int b) throws IOException {
        if (closed) {
            throw new IOException("The stream has been closed.");
        }
        // The buffer grows by 4096 bytes each time it fills, for example from 4096 to 8192 on the
        // 4097th byte, so text is never split before a flush.
        if (count == capacity) {
            final int newcapacity = capacity + DEFAULT_BUFFER_SIZE;
            final byte[] newbuffer = new byte[newcapacity];
            System.arraycopy(buffer, 0, newbuffer, 0, capacity);
            buffer = newbuffer;
            capacity = newcapacity;
        }
        buffer[count] = (byte) b;
        count++;
    }

    @Override
    public final void flush() {
        if (count == 0) {
            return;
        }
        // A flush that holds only a line break ("\n", "\r" or "\r\n") is dropped instead of being
        // logged as an empty message; longer text is logged whole, trailing line breaks included.
        if (count == 1 && (char) buffer[0] == '\n') {
            reset();
        } else if (count == 1 && (char) buffer[0] == '\r') {
            reset();
        } else if (count == 2 && (char) buffer[0] == '\r' && (char) buffer[1] == '\n') {
            reset();
        } else {
            final byte[] b = new byte[count];
            System.arraycopy(buffer, 0, b, 0, count);
            // The bytes are decoded with the platform default charset.
            logger.log(level, new String(b));
            reset();
        }
    }

    private void reset() {
        count = 0;
    }
}
