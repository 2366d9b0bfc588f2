package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple implementation of direct tunnel provider.
 * Have a host name and port number, give the channel.
 * 
 */
public final class TunnelConnection {

  public Session session;
  private String hostName;
  private int port;

  private SocketOptions socketOptions;
  
  public Channel channel;
  
  public TunnelConnection(Session session, String hostname, int port) {
	  this.session = session;
	  this.channel = session.openChannel(hostname, port, "127.0.0.1", 0);
  }
  
  /**
	 * Input stream.
	 * @return i/o
	 */
  public final InputStream getInputStream() {
	  // The channel's streams are exposed directly, so closing them affects the channel itself.
	  return channel.inputStream;
  }

  /**
	 * Output stream.
	 * @return i/o
	 */
  public final OutputStream getOutputStream() {
	  return this.channel.outputStream;
  }
  
  /**
   * Close the tunnel channel.
   */
  public final void close() {
    // Closes only this channel and leaves the session open.
    session.disconnectChannel(channel, "Closed due to user request.", true);
  }

}
