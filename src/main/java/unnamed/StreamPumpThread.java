/*
 * Acts as the producer side of StreamGobbler. Every change to the shared buffer, read_pos,
 * write_pos, eof and error happens under stream.lock. Bytes between read_pos and write_pos are
 * unread; when the space after write_pos is too small, the unread bytes are moved to index 0,
 * growing the array if needed.
 */
package unnamed;

import java.io.IOException;

/**
 * Copies the input stream into the StreamGobbler's growable buffer and wakes waiters on each chunk,
 * on end of stream, or on error.
 */
final class StreamPumpThread extends Thread {
	private StreamGobbler stream;

	StreamPumpThread(StreamGobbler stream) {
		this.stream = stream;
	}

	public final void run() {
		byte[] buffer = new byte[8 * 1024];
		while(true) {
			try {
				int bytesRead = stream.source.read(buffer);
				synchronized (stream.lock) {
					// A read result of 0 or -1 ends the pump and marks end of stream.
					if (bytesRead <= 0) {
						stream.eof = true;
						stream.lock.notifyAll();
						break;
					}

					if (stream.buffer.length - stream.write_pos < bytesRead) {
						int bytesBuffered = stream.write_pos - stream.read_pos;
						int neededLength = bytesBuffered + bytesRead;
						byte[] newData = stream.buffer;

						if (neededLength > stream.buffer.length) {
							// Growth adds a third of the needed length, kept between 256 and 8192.
							// For example, 3000 unread plus 8192 read needs 11192, adds 3730, and
							// allocates 14922 bytes. If the needed length fits, the same array is
							// compacted in place, which arraycopy handles despite the overlap.
							int add = neededLength / 3;
							if (add < 256) {
								add = 256;
							}
							if (add > 8 * 1024) {
								add = 8 * 1024;
							}
							newData = new byte[neededLength + add];
						}

						if (bytesBuffered > 0) {
							System.arraycopy(stream.buffer, stream.read_pos, newData, 0, bytesBuffered);
						}

						stream.buffer = newData;
						stream.read_pos = 0;
						stream.write_pos = bytesBuffered;
					}

					System.arraycopy(buffer, 0, stream.buffer, stream.write_pos, bytesRead);
					stream.write_pos += bytesRead;

					stream.lock.notifyAll();
				}
			} catch (IOException e) {
				synchronized(stream.lock) {
					// An I/O error is stored and waiters are woken; eof stays false and the thread
					// ends.
					stream.error = e;
					stream.lock.notifyAll();
				}
				break;
			}
		}
	}
}
