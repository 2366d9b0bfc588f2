package unnamed;

import java.io.IOException;

/**
 * Copies the input stream into PumpBuffer's growable array and wakes waiters on each chunk, on end
 * of stream, or on error.
 */
final class StreamPumpThread extends Thread {
	private PumpBuffer stream;

	StreamPumpThread(PumpBuffer stream) {
		this.stream = stream;
	}

	public final void run() {
		byte[] buffer = new byte[8 * 1024];
		while(true) {
			try {
				int bytesRead = stream.input.read(buffer);
				synchronized (stream.lock) {
					// A read of 0 or -1 is treated as end of stream.
					if (bytesRead <= 0) {
						stream.eof = true;
						stream.lock.notifyAll();
						break;
					}

					// When there is no room at the tail, live bytes are compacted to the front.
					// The array is reallocated only if the total still doesn't fit, with headroom
					// of a third clamped to 256..8192 bytes. Example: 9000 needed gives 3000
					// extra, so a 12000-byte array.
					if (stream.data.length - stream.end < bytesRead) {
						int bytesBuffered = stream.end - stream.start;
						int neededLength = bytesBuffered + bytesRead;
						byte[] newData = stream.data;

						if (neededLength > stream.data.length) {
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
							System.arraycopy(stream.data, stream.start, newData, 0, bytesBuffered);
						}

						stream.data = newData;
						stream.start = 0;
						stream.end = bytesBuffered;
					}

					System.arraycopy(buffer, 0, stream.data, stream.end, bytesRead);
					stream.end += bytesRead;

					stream.lock.notifyAll();
				}
			} catch (IOException e) {
				synchronized(stream.lock) {
					stream.error = e;
					stream.lock.notifyAll();
				}
				break;
			}
		}
	}
}
