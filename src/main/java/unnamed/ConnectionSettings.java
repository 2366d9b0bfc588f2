/*
 * Holds the settings for reaching a database, plus an optional SSH tunnel that logs in with either
 * a password or a key. The configured flag marks whether the tunnel fields apply. setPasswordAuth
 * and setKeyAuth turn it on, fill one kind of credential and blank the other, while the
 * database-only constructor leaves it off. Getters hand out the stored arrays themselves, so a
 * caller changing one changes it here too.
 */
package unnamed;

/**
 * Stores connection settings: the database's host, port, user and password, and the SSH tunnel's
 * host, port, user and credentials, which are used when it is configured.
 */
public final class ConnectionSettings {

  // Connection data
  String databaseHost;
  int databasePort;
  String databaseUser;
  char[] databasePassword;
  /**
   * Tunnel fields start as empty strings and arrays, port 22 and password authentication, so they
   * are non-null on a fresh instance; the database fields stay null or 0 until set.
   */
  public boolean configured = false;
  public String host = "";
  public int port = 22;
  public String username = "";
  AuthType authType = AuthType.PASSWORD;
  public char[] password = new char[0];
  public String keyPath = "";
  public char[] passphrase = new char[0];
  
  public ConnectionSettings() {}
  
  public ConnectionSettings(final String databaseHost, final int databasePort,
      final String databaseUser, final char[] databasePassword) {
    this.databaseHost = databaseHost;
    this.databasePort = databasePort;
    this.databaseUser = databaseUser;
    this.databasePassword = databasePassword;
    // Set to false explicitly even though the field already starts false. Only a later
    // setPasswordAuth, setKeyAuth or setConfigured(true) turns the tunnel on.
    this.configured = false;
  }

  /**
   * Switches the tunnel to password login. The key path becomes empty and the passphrase an empty
   * array, so no key credentials from an earlier setKeyAuth remain. The password array is stored
   * by reference.
   */
  public final void setPasswordAuth(final String host, final int port,
      final String username, final char[] password) {
    configured = true;
    this.host = host;
    this.port = port;
    this.username = username;
    setAuthType(AuthType.PASSWORD);
    this.password = password;
    this.keyPath = "";
    this.passphrase = new char[0];
  }

  /**
   * Key-based counterpart of setPasswordAuth: it clears the password to an empty array and stores
   * keyPath and passphrase as given.
   */
  public final void setKeyAuth(final String host, final int port,
      final String username, final String keyPath, final char[] passphrase) {
    configured = true;
    this.host = host;
    this.port = port;
    this.username = username;
    setAuthType(AuthType.KEY);
    this.password = new char[0];
    this.keyPath = keyPath;
    this.passphrase = passphrase;
  }

  public final String getDatabaseHost() {
    return this.databaseHost;
  }

  public final void setDatabaseHost(final String databaseHost) {
    this.databaseHost = databaseHost;
  }

  public final int getDatabasePort() {
    return databasePort;
  }

  public final void setDatabasePort(final int databasePort) {
    this.databasePort = databasePort;
  }

  public final String getDatabaseUser() {
    return this.databaseUser;
  }

  public final void setDatabaseUser(final String databaseUser) {
    this.databaseUser = databaseUser;
  }

  public final char[] getDatabasePassword() {
    return this.databasePassword;
  }

  public final void setDatabasePassword(final char[] databasePassword) {
    this.databasePassword = databasePassword;
  }

  public final boolean isConfigured() {
    return this.configured;
  }

  public final void setConfigured(final boolean configured) {
    this.configured = configured;
  }

  public final String getHost() {
    return this.host;
  }

  public final void setHost(final String host) {
    this.host = host;
  }

  public final int getPort() {
    return port;
  }

  public final void setPort(final int port) {
    this.port = port;
  }

  public final String getUsername() {
    return this.username;
  }

  public final void setUsername(final String username) {
    this.username = username;
  }

  public final AuthType getAuthType() {
    return authType;
  }

  /**
   * Rejecting null with IllegalArgumentException means this setter and both auth methods can never
   * leave authType null.
   */
  public final void setAuthType(final AuthType authType) {
    if (authType == null) {
      throw new IllegalArgumentException("AuthType may not be null");
    }
    this.authType = authType;
  }

  public final char[] getPassword() {
    return password;
  }

  public final void setPassword(final char[] password) {
    this.password = password;
  }

  public final String getKeyPath() {
    return this.keyPath;
  }

  public final void setKeyPath(final String keyPath) {
    this.keyPath = keyPath;
  }

  public final char[] getPassphrase() {
    return this.passphrase;
  }

  public final void setPassphrase(final char[] passphrase) {
    this.passphrase = passphrase;
  }
}
