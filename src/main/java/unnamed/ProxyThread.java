package unnamed;

import java.io.IOException;
import java.net.Socket;

public class ProxyThread extends Thread
{
	private Channel connection;
	private String remoteHost; // The remote host to connect to
	private int remotePort; // The port on the remote host to connect to
	private Socket socket;
	private static ProxyRegistry registry;
	private static Class selfClass;
	static
	{
		Class ownClass = ProxyThread.selfClass;
		if (ownClass == null)
		{
			try
			{
				// Loaded only once, since the field is set here and checked above.
				ownClass = (ProxyThread.selfClass = Class.forName("unnamed.ProxyThread"));
			}
			catch (ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		// Registers the loaded class while ProxyThread is first initialized.
		ProxyRegistry.forClass(ownClass);
	}

	private String label, localHost;

	private int localPort, unusedPort;

	/**
	 * Creates a proxy thread for one forwarded connection.
	 * 
	 * @param connection
	 *            The channel to forward
	 * @param remote
	 *            The host to connect to
	 * @param port
	 *            The port on the remote host to connect to
	 */
	public ProxyThread(Channel connection, String remote, int port)
	{
		this.connection = connection;
		this.remoteHost = remote;
		this.remotePort = port;
	}

	/**
	 * Connects to the remote host and pumps data both ways between the
	 * socket and the channel until both streams reach EOF.
	 */
	public void run()
	{
		try
		{
			// The channel is opened in its registry before the socket, so the close calls below
			// always refer to an opened channel.
			connection.host.sendOpenConfirmation(connection);

			socket = new Socket(remoteHost, remotePort);

			StreamForwarder remoteToLocal =
				new StreamForwarder(connection,
									null,
									null,
									connection.getStdoutStream(),
									socket.getOutputStream(), "RemoteToLocal");
			StreamForwarder localToRemote =
				new StreamForwarder(connection,
									null,
									null,
									socket.getInputStream(),
									connection.getStdinStream(), "LocalToRemote");
			// A daemon forwarder does not keep the JVM alive if this thread exits first.
			remoteToLocal.setDaemon(true);
			remoteToLocal.start();
			// One direction runs on this thread, the other on remoteToLocal, so two forwarders use
			// one extra thread.
			localToRemote.run();

			// Interrupts are ignored here; the loop keeps waiting until remoteToLocal really ends.
			while (remoteToLocal.isAlive())
			{
				try
				{
					remoteToLocal.join();
				}
				catch (InterruptedException e)
				{
				}
			}
			// Reached only after both directions have stopped.
			connection.host.closeChannel(connection, "EOF on both streams reached.", true);

			socket.close();
		}
		catch (IOException ioe)
		{
			// On failure the channel is closed with the exception message as the reason.
			try { connection.host.closeChannel(connection, "IOException in proxy code ("
									  + ioe.getMessage() + ")", true); } catch (IOException ignored) { }

			try
			{
				// The socket is null when the exception came before or during the connect.
				if (socket != null) socket.close();
			}
			catch (IOException ignored)
			{
			}

			return;
		}
	}
}
