/*
 * Presents data pumped from another input stream as an InputStream. A daemon StreamPumpThread
 * started in the constructor feeds the shared buffer, and readers block on lock until bytes
 * arrive, an error is recorded or the stream ends. The static accessors give the pump access to
 * the buffer, the positions, eof and error, and IOException is thrown undeclared through rethrow.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class StreamGobbler extends InputStream {
	InputStream source;
	
	private StreamPumpThread pump_thread;
	Object lock = new Object();
	boolean eof = false;
	private boolean closed = false;
	
	IOException error = null;
	byte [] buffer = new byte[2048];
	int read_pos = 0;
	int write_pos = 0;
	
	private StreamGobbler(InputStream source) {
		this.source = source;
		this.pump_thread = new StreamPumpThread(this);
		// As a daemon, the pump does not keep the JVM running while it waits on source.
		this.pump_thread.setDaemon(true);
		this.pump_thread.start();
	}
	
	public final int read() 
		
	{
		synchronized(lock) {
			if (closed) {
				throw rethrow(new IOException("This StreamGobbler is closed."));
			}
			// Buffered bytes are returned before a stored error or the end of stream is reported,
			// because those are checked only once the buffer is empty.
			while(read_pos == write_pos) {
				if (error != null) {
					throw rethrow(error);
				}
				if (eof) {
					return -1; 
				}
				try {
					// Interrupts are swallowed and the loop waits again; a notifyAll on lock, such
					// as the one in close, makes it recheck.
					lock.wait();
				} catch(InterruptedException e) {
				}
			}
			return buffer[read_pos++] & 0xff;
		}
	}
	
	public final int available() 
		
	{
		synchronized(lock) {
			if (closed) {
				throw rethrow(new IOException("This StreamGobbler is closed."));
			}
			return write_pos - read_pos;
		}
	}
	
	public final int read(byte[] b, int off, int len) 
		
	{
		if (b == null) {
			throw new NullPointerException();
		}
		// The off + len < 0 test catches int overflow, for example off 1 with len
		// Integer.MAX_VALUE.
		if (off < 0 || len < 0 || off + len > b.length || off + len < 0 || off > b.length) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return 0;
		}
		
		synchronized(lock) {
			if (closed) {
				throw rethrow(new IOException("This StreamGobbler is closed."));
			}
			while(read_pos == write_pos) {
				if (error != null) {
					throw rethrow(error);
				}
				if (eof) {
					return -1; 
				}
				try {
					lock.wait();
				} catch(InterruptedException e) {
				}
			}
			
			// Returns what is buffered, up to len bytes, without waiting for more, so fewer than
			// len bytes may come back.
			int readlen = write_pos - read_pos;
			if (readlen > len) {
				readlen = len;
			}
			System.arraycopy(buffer, read_pos, b, off, readlen);
			read_pos += readlen;
			return readlen;
		}
	}
	
	public final int read(byte[] b){
		return read(b, 0, b.length);
	}
	
	public final void close() 
		
	{
		synchronized(lock) {
			if (closed) {
				return;
			}
			closed = true;
			// Setting eof and calling notifyAll makes readers that are already waiting return -1;
			// later calls throw because closed is set.
			eof = true;
			lock.notifyAll();
			try {
				source.close();
			} catch(IOException e) {
				throw rethrow(e);
			}
		}
	}

    static InputStream getSource(StreamGobbler g) {
		return g.source;
	}

    static Object getLock(StreamGobbler g) {
		return g.lock;
	}

    static void setEof(StreamGobbler g) {
		g.eof = true;
	}

    static byte[] getBuffer(StreamGobbler g) {
		return g.buffer;
	}

    static int getWritePos(StreamGobbler g) {
		return g.write_pos;
	}

    static int getReadPos(StreamGobbler g) {
		return g.read_pos;
	}

    static void setBuffer(StreamGobbler g, byte[] b) {
		g.buffer = b;
	}

    static void resetReadPos(StreamGobbler g) {
		g.read_pos = 0;
	}

    static void setWritePos(StreamGobbler g, int v) {
		g.write_pos = v;
	}

    static void setError(StreamGobbler g, IOException e) {
		g.error = e;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
