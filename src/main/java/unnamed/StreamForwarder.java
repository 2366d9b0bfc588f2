/*
 * Copies bytes from an input stream to an output stream on its own thread, as one direction of a
 * channel's traffic. When copying ends it closes both streams. A forwarder that has a peer also
 * waits for that peer to finish, then closes the channel and the socket.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Forwards data from an input stream to an output stream.
 */
public final class StreamForwarder extends Thread {
  private OutputStream output;
  private InputStream input;
  private byte[] buffer = new byte[30000];
  private Channel session;
  private StreamForwarder peer;
  private Socket socket;
  private String label;

  StreamForwarder(final Channel ch, final StreamForwarder peer,
      final Socket socket, final InputStream in, final OutputStream out,
      final String label) {
    this.input = in;
    this.output = out;
    this.label = label;
    this.session = ch;
    this.peer = peer;
    this.socket = socket;
  }

  public final void run() {
    try {
      int n;
      // Stops at end of stream (-1) or on a zero-length read. Each chunk of up to 30000 bytes is
      // flushed right away.
      while ((n = input.read(buffer)) > 0) {
        output.write(buffer, 0, n);
        output.flush();
      }
    } catch (final IOException e) {
      // A failed read or write closes the whole channel with the error text, not just this
      // direction.
      try {
        session.host.closeChannel(session,
            "Closed due to exception in StreamForwarder (" + label + "): "
                + e.getMessage(), true);
      } catch (final IOException ex) {
        // Ignore
      }
    } finally {
      try {
        output.close();
      } catch (final IOException ex) {
        // Ignore
      }
      try {
        input.close();
      } catch (final IOException ex) {
        // Ignore
      }
      if (this.peer != null) {
        // Loops because join can be interrupted; the peer must be fully finished before the
        // channel and socket are closed.
        while (this.peer.isAlive()) {
          try {
            this.peer.join();
          } catch (final InterruptedException ex) { // Ignore
          }
        }
        try {
          session.host.closeChannel(session,
              "StreamForwarder (" + label + ") is cleaning up the connection",
              true);
        } catch (final IOException ex) {
          // Ignore if could not send.
        }
        try {
          if (socket != null) {
            socket.close();
          }
        } catch (final IOException ex) {
          // Ignore
        }
      }
    }
  }
}
