/*
 * Immutable host and port pair, built directly or parsed from a host:port string.
 */
package unnamed;

public final class HostPort {

	public final String host;
	public final int port;

	public HostPort(final String host, final int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * 'db1:3306' gives db1 and 3306, 'db1' gives port 0, and a non-numeric port throws
	 * NumberFormatException.
	 */
	public static HostPort parse(String host) {
		String[] a = host.split(":");
		final String hostName = a[0];
		int port = 0;
		if(a.length == 2)
			port = Integer.parseInt(a[1]);
		return new HostPort(hostName, port);
	}
}
