/*
 * Presents a forwarded SSH channel as a java.net.Socket, so code written against Socket can reach
 * a host and port through an SshConnection. connect opens the forwarder to the endpoint's host and
 * port, and the stream getters read from that forwarder. The socket owns the connection: a failed
 * connect and close both close it. The timeout and TCP no-delay setters go to the connection's
 * transport. The matching getters read the base Socket and log a warning.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import org.apache.log4j.Logger;

/**
 * A socket connected to a port on a remote machine through an SSH tunnel.
 */
public final class SshTunnelSocket extends Socket {
  private final Logger log = Logger.getLogger(getClass());

  private SshConnection connection;

  private ch.ethz.ssh2.LocalStreamForwarder forwarder;

  private boolean closed = false;

  /**
   * Creates a SshTunnelSocket belonging to the specified {@link SshConnection
   * connection}.
   *
   * @param connection
   *            a connected SshConnection
   */
  public SshTunnelSocket(SshConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void connect(SocketAddress endpoint, int timeout) throws IOException {
    // Any SocketAddress other than InetSocketAddress fails this cast with ClassCastException.
    String host = ((InetSocketAddress) endpoint).getHostName();
    int port = ((InetSocketAddress) endpoint).getPort();
    try {
      forwarder = connection.createLocalStreamForwarder(host, port);
    } catch (IOException e) {
      connection.close();
      // Server refusal is recognised only by this text in the message, and the null check guards
      // exceptions that carry no message.
      if (e.getMessage() != null && e.getMessage().indexOf("SSH_OPEN_ADMINISTRATIVELY_PROHIBITED") >= 0) {
        throw new IOException(
            Messages.getFormatted("err.sshtunnelfailed", host, port) + " "
                + Messages.getString("err.sshtunnelfailed.prohibited") + " - "
                + e.getMessage());
      } else {
        throw new IOException(
            Messages.getFormatted("err.sshtunnelfailed", host, port) + " - "
                + e.getMessage());
      }
    }
  }

  /**
   * Closes the underlying port and SSH connection
   */
  @Override
  public final synchronized void close() throws IOException {
    // The synchronized method and flag make repeated or concurrent calls close the channel and
    // connection only once.
    if (closed) return;
    closed = true;
    try {
      // The finally block closes the SSH connection even when closing the channel throws. There is
      // no channel when connect failed or was never called.
      if (forwarder != null) forwarder.close();
    } finally {
      connection.close();
    }
  }

  @Override
  public final InputStream getInputStream() throws IOException {
    // Valid only after connect succeeded; until then forwarder is null.
    return forwarder.getInputStream();
  }

  @Override
  public final OutputStream getOutputStream() throws IOException {
    return forwarder.getOutputStream();
  }

  @Override
  public final boolean isClosed() {
    // The base Socket is never connected, so its own closed state would not track this tunnel.
    return closed;
  }

  @Override
  public final synchronized int getSoTimeout() {
    try {
      // The setters never call super, so these getters return the base Socket's values rather than
      // the settings passed to the connection.
      log.warn("getSoTimeout() called, broken?");
      return super.getSoTimeout();
    } catch (Throwable t) {
      // super.getSoTimeout declares SocketException but this override declares none. sneakyThrow
      // lets it propagate unchanged.
      throw sneakyThrow(t);
    }
  }

  @Override
  public final boolean getTcpNoDelay() {
    try {
      log.warn("getTcpNoDelay() called, broken?");
      return super.getTcpNoDelay();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public final synchronized void setSoTimeout(int timeout) {
    try {
      try {
        // Other IOExceptions are rewrapped as SocketException, keeping the message, to match what
        // Socket callers expect from this setter.
        this.connection.setTransportTimeout(timeout);
      } catch (SocketException e) {
        throw e;
      } catch (IOException e) {
        throw new SocketException(e.getMessage());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public final void setTcpNoDelay(boolean tcpNoDelay) {
    try {
      try {
        connection.setTCPNoDelay(tcpNoDelay);
      } catch (SocketException e) {
        throw e;
      } catch (IOException e) {
        throw new SocketException(e.getMessage());
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Rethrows any exception, checked or not, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so it never fails. The declared return type lets callers write "throw
    // sneakyThrow(t)" so the compiler sees the branch end.
    throw (T) thrown;
  }
}
