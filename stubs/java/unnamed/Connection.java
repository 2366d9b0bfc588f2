package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Stand-in for the outside types of a terminal-protocol connection that ConnectionCloser names; no
 * served package holds them and nothing in the program opens such a connection. It keeps only the
 * members ConnectionCloser uses: the protocol disconnect, the error report, the writer and the
 * paging views, each closed with the (null, 0) signal.
 */
class Connection {

	/** Receives data; process(null, 0) flushes and closes it. */
	interface Sink {
		void process(byte[] data, int length) throws IOException;
	}

	Sink writer;

	final Vector<PagingState> pagingStates = new Vector<PagingState>();

	void disconnect() throws IOException {
	}

	void handleError(Exception e, boolean fatal) {
	}
}

/** A paging view of a connection. */
class PagingState {
	Connection.Sink view;
}
