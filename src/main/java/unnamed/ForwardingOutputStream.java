/*
 * Sends bytes written to it straight to a channel through the channel's host, with no buffering;
 * closing sends EOF through that host once.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An {@link OutputStream} that hands everything written to it to the host of a channel.
 */
public final class ForwardingOutputStream extends OutputStream {

    private Channel target;
    private boolean closed = false;

    /** Constructs an OutputStream that writes through the given channel. */
    ForwardingOutputStream(final Channel target) {
        this.target = target;
    }

    @Override
    public final void write(final int b) throws IOException {
        // A single byte goes through the array write, so the closed and bounds checks apply to it
        // too.
        final byte[] bytes = new byte[1];
        bytes[0] = (byte) b;
        write(bytes, 0, bytes.length);
    }

    @Override
    public final void close() throws IOException {
        // Later calls do nothing, so EOF is sent at most once.
        if (!closed) {
            closed = !closed;
            target.host.sendEOF(target);
        }
    }

    @Override
    public final void flush() throws IOException {
        // Nothing is buffered, so flush only reports whether the stream is closed.
        if (closed) {
            throw new IOException("This OutputStream is closed.");
        }
    }

    @Override
    public final void write(final byte[] bytes, final int offset, final int length) throws
            IOException {
        // Checks run in order: closed, null array, bounds, then a zero length returns without
        // sending. The offset + length < 0 test catches int overflow, e.g. offset 10 with length
        // Integer.MAX_VALUE.
        if (closed) {
            throw new IOException("This OutputStream is closed.");
        } else if (bytes == null) {
            throw new NullPointerException();
        } else if ((offset < 0) || (length < 0) || (offset + length > bytes.length) || (offset
                + length < 0) || (offset > bytes.length)) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return;
        }
        target.host.sendData(target, bytes, offset, length);
    }

    @Override
    public final void write(final byte[] bytes) throws IOException {
        write(bytes, 0, bytes.length);
    }
}
