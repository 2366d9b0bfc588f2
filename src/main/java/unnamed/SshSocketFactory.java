/*
 * Opens an SSH connection from the settings in the current properties context and returns it
 * wrapped as a socket. createSocket() reads and checks those settings, connects while checking the
 * host key against a known hosts file, authenticates by password (falling back to
 * keyboard-interactive) or by private key, and wraps the connection in an SshTunnelSocket. If an
 * IOException or RuntimeException is thrown after the connection object is made, it is closed
 * before the error is rethrown. Bad settings surface as IllegalArgumentException; connect and
 * login failures surface as IOException or HostKeyException.
 */
package unnamed;

import ch.ethz.ssh2.Connection;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.net.SocketFactory;

import org.apache.log4j.Logger;

public class SshSocketFactory extends SocketFactory {

  final Logger log = Logger.getLogger(getClass());

  /**
   * Property names read from the current context's Properties.
   */
  private static String HOST_KEY = "sshHost";
  private static String PORT_KEY = "sshPort";
  private static String USERNAME_KEY = "sshUsername";
  private static String PASSWORD_KEY = "sshPassword";
  private static String AUTH_TYPE_KEY = "sshAuthType";
  private static String PRIVATE_KEY_FILE_KEY = "sshPrivateKeyFile";
  private static String KNOWN_HOSTS_FILE_KEY = "sshKnownHostsFile";
  private static String PASSPHRASE_KEY = "sshKeyPassphrase";

  /**
   * The only two values accepted for sshAuthType.
   */
  private static String KEY_AUTH = "key";
  private static String PASSWORD_AUTH = "password";

  /**
   * The last socket handed out by createSocket().
   */
  private SshTunnelSocket wrappedSession;

  /* IllegalArgumentException => connection settings invalid */
  public Socket createSocket() throws HostKeyException, IOException {

    // Settings come from PropertiesContext.getCurrent(), so they must be placed there before this
    // is called.
    Properties connProps = PropertiesContext.getCurrent();

    String hostname = getRequiredProperty(HOST_KEY, connProps);
    // Checked first so a missing port is reported as unset; only then parsed, so a value such as
    // "22x" gives the number error.
    getRequiredProperty(PORT_KEY, connProps);
    int port;
    try {
      port = Integer.parseInt(connProps.getProperty(PORT_KEY));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Port must be a number");
    }
    String username = getRequiredProperty(USERNAME_KEY, connProps);
    String authType = getRequiredProperty(AUTH_TYPE_KEY, connProps);
    String knownHostsFile = getRequiredProperty(KNOWN_HOSTS_FILE_KEY, connProps);

    // The known hosts file is checked up front so a bad path fails as a settings error before any
    // network work.
    if (!(new File(knownHostsFile).exists())) {
      throw new IllegalArgumentException("The known hosts file " + knownHostsFile + " does not exist or is not readable.");
    }
    if (!(PASSWORD_AUTH.equals(connProps.getProperty(AUTH_TYPE_KEY)) ||
            KEY_AUTH.equals(connProps.getProperty(AUTH_TYPE_KEY)))) {
      throw new IllegalArgumentException(AUTH_TYPE_KEY + " must be set to " + KEY_AUTH + " or " + PASSWORD_AUTH);
    }
    String password = null;
    String privateKeyFile = null;
    String passphrase = null;
    if (PASSWORD_AUTH.equals(connProps.getProperty(AUTH_TYPE_KEY))) {
      password = getRequiredProperty(PASSWORD_KEY, connProps);
    } else {
      // With key auth the passphrase is optional and defaults to an empty string, and the password
      // property is not read.
      privateKeyFile = getRequiredProperty(PRIVATE_KEY_FILE_KEY, connProps);
      passphrase = connProps.getProperty(PASSPHRASE_KEY, "");
    }

    SshConnection conn = null;

    try {

      conn = new SshConnection(hostname, port);

      try {
        conn.connect(new HostKeyVerifier(connProps.getProperty(
                KNOWN_HOSTS_FILE_KEY)), 10000,
                10000);
        conn.setTransportTimeout(10000);
      } catch (HostKeyException e) {
        throw e;
      } catch (IOException e) {
        // A rejected host key may arrive wrapped in an IOException, so the root cause is checked
        // and a HostKeyException is rethrown as itself; other failures become an IOException with
        // a localized message naming host and port.
        Throwable rootCause = RootCauseFinder.rootCause(e);
        if (rootCause instanceof HostKeyException) {
          throw (HostKeyException) rootCause;
        }
        log.info("Failed to connect to " + hostname + ":" + port + " - " + e.getMessage(), e);
        throw new IOException(Messages.getFormatted("err.sshconnfailed", hostname, port) + " - " + e.getMessage());
      }
      if (PASSWORD_AUTH.equals(authType)) {
        boolean authenticated;
        // The password method is preferred; if the server does not offer it, keyboard-interactive
        // is tried with the same password, and if neither is offered the method is reported as
        // unsupported.
        if (conn.isAuthMethodAvailable(username, PASSWORD_AUTH)) {
          try {
            authenticated = conn.authenticateWithPassword(username, password);
          } catch (IOException e) {
            throw new IOException("Unexpected error during ssh password authentication - " + e.getMessage());
          }
        } else {
          if (!conn.isAuthMethodAvailable(username, "keyboard-interactive")) {
            throw new IOException(Messages.getFormatted("err.sshpasswordauthnotsupported", hostname));
          }
          StringBuilder sshUserPrompt = new StringBuilder();
          try {
            // throws IOException
            authenticated = conn.authenticateWithKeyboardInteractive(username, new KeyboardInteractiveAuth(this, password, sshUserPrompt, hostname));
          } catch (IOException e) {
            // If the buffer handed to KeyboardInteractiveAuth has been written to, the exception
            // is rethrown as it is; otherwise it is logged and replaced with a generic message.
            if (sshUserPrompt.length() > 0) {
              throw e;
            }
            this.log.debug(e);
            throw new IOException("Unexpected error during ssh password keyboard interactive authentication - " + e.getMessage());
          }
        }
        // A false result means the server refused the credentials; the remaining auth methods are
        // logged at debug level before the error is raised.
        if (!authenticated) {
          this.log.debug("Password-based auth failed. Remaining methods are " + formatList(conn
                  .getRemainingAuthMethods(username))
          );
          throw new IOException(Messages.getString("err.sshinvalidusernamepass"));
        }
      } else {
        boolean authenticated;
        // Key auth needs the publickey method, with no fallback.
        if (!conn.isAuthMethodAvailable(username, "publickey")) {
          throw new IOException(Messages.getFormatted("err.sshkeyauthnotsupported", hostname));
        }
        try {
          authenticated = conn.authenticateWithPublicKey(username, new File(privateKeyFile), passphrase);
        } catch (IOException e) {
          throw new IOException(Messages.getString("err.sshkeyunexpectederror") + " - " + e.getMessage());
        }
        if (!authenticated) {
          this.log.debug("Key-based auth failed. Remaining methods are " + formatList(conn
                  .getRemainingAuthMethods(username))
          );
          throw new IOException(Messages.getFormatted("err.sshkeynotaccepted", hostname));
        }
      }
      // Even after one method succeeds the server may require more steps, and that case is
      // refused.
      if (!conn.isAuthenticationComplete()) {
        throw new IOException(
                "Failed to authenticate, the server requires multiple authentication steps, but currently only single step is supported.");
      }
      if (log.isDebugEnabled()) {
        log.debug("ssh details " + describeConnection(conn
                .getConnectionInfo()));
      }
      // The socket is kept in wrappedSession as well as returned.
      return wrappedSession = new SshTunnelSocket(conn);
    } catch(IOException e) {
      // Both catches close the half-open connection and rethrow the first error; conn is still
      // null if the constructor itself threw.
      closeQuietly(conn); // if another error occurs squash it, as we're already going to throw one error
      throw e;
    } catch (RuntimeException e) {
      closeQuietly(conn);
      throw e;
    }
  }

  /**
   * Lists the negotiated algorithms and key exchange count as name=value entries; it is only
   * called when debug logging is on.
   */
  private static String describeConnection(ch.ethz.ssh2.ConnectionInfo info) {
    List details = new ArrayList();
    details.add("clientToServerCryptoAlgorithm=" + info.clientToServerCryptoAlgorithm);
    details.add("clientToServerMACAlgorithm=" + info.clientToServerMACAlgorithm);
    details.add("keyExchangeAlgorithm=" + info.keyExchangeAlgorithm);
    details.add("keyExchangeCounter=" + info.keyExchangeCounter);
    details.add("serverHostKeyAlgorithm=" + info.serverHostKeyAlgorithm);
    details.add("serverToClientCryptoAlgorithm=" + info.serverToClientCryptoAlgorithm);
    details.add("serverToClientMACAlgorithm=" + info.serverToClientMACAlgorithm);
    return details.toString();
  }

  static String formatList(String[] l) {
    return Arrays.asList(l).toString();
  }

  /**
   * Errors from close are dropped so they cannot replace the error already being thrown.
   */
  private static void closeQuietly(Connection conn) {
    if (conn != null) try {
      conn.close();
    } catch (Exception e) {
    }
  }

  /**
   * Only absence counts as missing; an empty string passes.
   */
  private static String getRequiredProperty(String key, Properties props) {
    String value = props.getProperty(key);
    if (value == null) {
      throw new IllegalArgumentException(key + " must be set");
    }
    return value;
  }

  public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    throw new RuntimeException("NYI");
  }

  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
    throw new RuntimeException("NYI");
  }

  public Socket createSocket(InetAddress host, int port) throws IOException {
    throw new RuntimeException("NYI");
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    throw new RuntimeException("NYI");
  }
}
