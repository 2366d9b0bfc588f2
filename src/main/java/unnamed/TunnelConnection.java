package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple implementation of direct tunnel provider.
 * Have a host name and port number, give the channel.
 * 
 */
public final class TunnelConnection {

  public ch.ethz.ssh2.channel.ChannelManager session;
  private String hostName;
  private int port;

  private ch.ethz.ssh2.channel.LocalAcceptThread socketOptions;
  
  public ch.ethz.ssh2.channel.Channel channel;
  
  public TunnelConnection(ch.ethz.ssh2.channel.ChannelManager session, String hostname, int port) throws java.io.IOException {
	  this.session = session;
	  this.channel = session.openDirectTCPIPChannel(hostname, port, "127.0.0.1", 0);
  }
  
  /**
	 * Input stream.
	 * @return i/o
	 */
  public final InputStream getInputStream() {
	  // The channel's streams are exposed directly, so closing them affects the channel itself.
	  return channel.getStdoutStream();
  }

  /**
	 * Output stream.
	 * @return i/o
	 */
  public final OutputStream getOutputStream() {
	  return this.channel.getStdinStream();
  }
  
  /**
   * Close the tunnel channel.
   */
  public final void close() throws java.io.IOException {
    // Closes only this channel and leaves the session open.
    session.closeChannel(channel, "Closed due to user request.", true);
  }

}
