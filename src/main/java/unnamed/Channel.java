/*
 * Wraps an SSH library channel so one object owns a session's three streams and the status values
 * reported for it. The constructor builds stdin, stdout and stderr around this instance, and
 * stdout and stderr differ only in the boolean they are given. The status code and message are
 * read under the channel's own monitor, while the charset name has a separate lock, so the two
 * never contend.
 */
package unnamed;

/**
 * Holds the buffers and state shared by a session's stdin, stdout and stderr streams.
 */
public final class Channel extends ch.ethz.ssh2.channel.Channel {
    private static int STATE_INIT = 1;
    private static int STATE_READY = 2;
    private static int STATE_DONE = 4;
    /**
     * 30 * 1000 = 30000 bytes; sizes both buffers and is the starting bufferLimit.
     */
    private static int BUFFER_SIZE = 30 * 1000;

    final ch.ethz.ssh2.channel.ChannelManager host;
    public final ForwardingOutputStream stdin;
    public final SourceInputStream stdout;
    public final SourceInputStream stderr;

    int lastStatus = -1;
    int lastError = -1;

    final Object lock = new Object();
    boolean closed = false;
    final byte[] header = new byte[9];
    int sequence = 1;
    boolean connected;
    int bytesRead = 0;
    int bytesWritten = 0;
    int bufferLimit = 0;
    long lastActivity = 0;
    int port = -1;

    int timeout = -1;
    final byte[] readBuffer = new byte[BUFFER_SIZE];
    final byte[] writeBuffer = new byte[BUFFER_SIZE];
    int position = 0;
    int length = 0;
    int mark = 0;
    int capacity = 0;
    boolean eof = false;

    Integer statusCode;
    String statusMessage;
    String serverVersion;


    private final Object nameLock = new Object();
    private String charset = null;


    public Channel(ch.ethz.ssh2.channel.ChannelManager session) {
        super(session);
        this.host = session;

        this.bufferLimit = BUFFER_SIZE;
        this.port = 33976;

        // The streams are created last, after bufferLimit and port are set, because each one
        // receives this channel before its constructor returns.
        this.stdin = new ForwardingOutputStream(this);
        this.stdout = new SourceInputStream(this, false);
        this.stderr = new SourceInputStream(this, true);

    }

    public final SourceInputStream getStderr() {
        return this.stderr;
    }

    public final ForwardingOutputStream getStdin() {
        return this.stdin;
    }

    public final SourceInputStream getStdout() {
        return this.stdout;
    }

    public final String getStatusMessage() {
        String message;
        // Reading under the channel monitor lets a value written by another thread holding the
        // same lock be seen.
        synchronized (this) {
            message = this.statusMessage;
        }
        return message;
    }

    public final Integer getStatusCode() {
        Integer code;
        synchronized (this) {
            code = this.statusCode;
        }
        return code;
    }

    public final String getCharset() {
        String name;
        synchronized (this.nameLock) {
            name = this.charset;
        }
        return name;
    }

    public final void setCharset(String name) {
        synchronized (this.nameLock) {
            // The first non-null name wins and later names are ignored. A call with null leaves
            // the slot open for the next call.
            if (this.charset == null) {
                this.charset = name;
            }

        }
    }
}
