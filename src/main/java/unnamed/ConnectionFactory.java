/*
 * Builds MariaDB data sources from connection settings, with an optional SSH tunnel.
 * connectWithSettings starts from the default connect and socket timeouts and adds the SSH driver
 * properties when SSH is configured. It then hands everything to buildConnection, which writes the
 * non-empty entries into the JDBC URL query string and also passes the whole map as driver
 * properties. fromBookmark turns a saved bookmark into ConnectionSettings, decrypting its stored
 * secrets with one shared AesCipher. The known_hosts file sits in the application configuration
 * directory and is created empty when missing, before its path is handed to the driver.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConnectionFactory {
	private static Logger log = Logger.getLogger(ConnectionFactory.class);

	private static final String DRIVER_CLASS = "org.mariadb.jdbc.Driver";
	
	private static final int TIMEOUT_SECONDS = 10;
	/**
	 * Ten seconds expressed as 10000 milliseconds, because the connectTimeout and socketTimeout
	 * options take milliseconds while setLoginTimeout takes seconds.
	 */
	private static final long TIMEOUT_MILLIS = 1000L * TIMEOUT_SECONDS;
	
	public static String getKnownHostsPath() {
		// An absolute path, so the driver gets the same file whatever the working directory is.
		return new File(AppPaths.getConfPath(), "known_hosts").getAbsolutePath();
	}
	
	/**
	 * Shared by every decryptToChars call, so all bookmark secrets go through this one instance.
	 */
	private static final AesCipher passwordCipher = new AesCipher();
	
	/**
	 * Builds a data source for the given settings with the default timeouts.
	 */
	private static SingleConnectionDataSource connect(String host, int port, String user,
			char[] pass, String loginSchema) {
		
			return buildConnection(host, port, user, pass, loginSchema, defaultTimeouts());
		
	}
	
	/**
	 * With SSH configured, the tunnel settings are passed as driver properties through
	 * SshSocketFactory.
	 */
	public static SingleConnectionDataSource connectWithSettings(ConnectionSettings settings, String loginSchema,
			LinkedHashMap others) {
		// A fresh map per call; its insertion order fixes the order of the URL parameters, with
		// the timeouts first.
		LinkedHashMap map = defaultTimeouts();
		
		if (settings.configured) {
			
			// Registers SshSocketFactory by class name. The ssh entries below go into the same
			// map, so they reach the driver both as URL parameters and as properties.
			map.put("socketFactory", SshSocketFactory.class.getName());

			map.put("sshHost", settings.host);
			map.put("sshPort", String.valueOf(settings.port));
			map.put("sshUsername", settings.username);
			// Creates an empty known_hosts file when none exists, so the path added below names a
			// real file. A failure aborts with a RuntimeException carrying that path.
			if (!new File(getKnownHostsPath()).exists())
				try {
					new File(getKnownHostsPath()).createNewFile();
				} catch (IOException e) {
					throw new RuntimeException("Failed to create known hosts file " + 
							new File(getKnownHostsPath()).getAbsolutePath() + " - " + e.getMessage(), e);
				}
			map.put("sshKnownHostsFile", getKnownHostsPath());

			// Any auth type other than KEY, including null, takes the password branch.
			if (AuthType.KEY.equals(settings.authType)) {
				map.put("sshAuthType", "key");
				map.put("sshPrivateKeyFile", settings.keyPath);
				map.put("sshKeyPassphrase", new String(settings.passphrase));
			} else {
				map.put("sshAuthType", "password");
				map.put("sshPassword", new String(settings.password));
			}
			
		}

		// The database endpoint and credentials always come from the database fields, whether or
		// not SSH is on.
		return buildConnection(settings.databaseHost, 
				settings.databasePort, settings.databaseUser, 
				settings.databasePassword, loginSchema, map);
	}
	
	private static void ensureKnownHostsFile() {
		if (!new File(getKnownHostsPath()).exists())
			try {
				new File(getKnownHostsPath()).createNewFile();
			} catch (IOException e) {
				throw new RuntimeException("Failed to create known hosts file " + 
						new File(getKnownHostsPath()).getAbsolutePath() + " - " + e.getMessage(), e);
			}
	}
	
	private static SingleConnectionDataSource buildConnection(String host, int port, String user,
			char[] pass, String loginSchema, LinkedHashMap map) {
		
		String driver = DRIVER_CLASS;
		
		String path = loginSchema == null ? "" : loginSchema;
		String connectionString = "jdbc:mysql://" + urlEncode(host) + ":" + port + "/" + path;
		connectionString += "?";
		
		// nopar stays true until the first non-empty value is written, so '&' only goes between
		// parameters. Empty values are left out of the URL but still reach toProperties. The cast
		// requires every map value to be a String.
		boolean nopar = true;
		for (String k : (Set<String>) map.keySet()) {
			String v = (String) map.get(k);
			if (!v.isEmpty()) {
				if (!nopar)
					connectionString += "&";
				nopar = false;
			
				connectionString += urlEncode(k) + "=" + urlEncode(v);
			}
		}
		
		SingleConnectionDataSource source = new SingleConnectionDataSource(driver, connectionString, user, pass, toProperties(map));
		try {
			// The login timeout is given in seconds; the checked SQLException is rethrown
			// unchecked.
			source.setLoginTimeout(TIMEOUT_SECONDS);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return source;
	}
	
	/**
	 * Converts map to properties.
	 */
	private static Properties toProperties(Map map) {
		// Copies every entry, empty values included, unlike the URL query string.
		Properties props = new Properties();
		for (Object k : map.keySet())
			props.put(k, map.get(k));
		return props;
	}
	
	/**
	 * @return Timeouts for establishing connections.
	 */
	private static LinkedHashMap defaultTimeouts() {
		LinkedHashMap map = new LinkedHashMap();
		map.put("connectTimeout", String.valueOf(TIMEOUT_MILLIS));
		map.put("socketTimeout", String.valueOf(TIMEOUT_MILLIS));
		return map;
	}
	
	/**
	 * Produces the same URL text that buildConnection writes, without creating a data source.
	 */
	private static String buildUrl(String host, int port, String schema, LinkedHashMap connectionProperties) {
		String path = schema == null ? "" : schema;
		String url = "jdbc:mysql://" + urlEncode(host) + ":" + port + "/" + path;
		String connectionString = "";
		connectionString += "?";
			
		boolean nopar = true;
		for (String k : (Set<String>) connectionProperties.keySet()) {
			String v = (String) connectionProperties.get(k);
			if (!v.isEmpty()) {
				if (!nopar)
					connectionString += "&";
				nopar = false;
			
				connectionString += urlEncode(k) + "=" + urlEncode(v);
			}
		}
		
		return url + connectionString;
	}

	private static String urlEncode(String name) {
		try {
			// Form encoding turns spaces into '+' and escapes reserved characters with percent
			// codes. Every Java platform must support UTF-8, so the catch is not expected to run.
			return URLEncoder.encode(name, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Failed to utf-8 encode - " + e.getMessage(), e);
		}
	}
	
	/**
	 * Builds settings from the given bookmark.
	 */
	public static ConnectionSettings fromBookmark(ConnectionBookmark source) {
		// Database fields are copied directly; the three encrypted secrets are decrypted, and a
		// missing one becomes an empty char array.
		ConnectionSettings target = new ConnectionSettings();
		target.databaseHost = source.host;
		target.databasePort = source.port;
		target.databaseUser = source.username;
		target.databasePassword = decryptToChars(source.passwordEncrypted);
		target.configured = source.useSsh;
		target.setAuthType(source.getSshAuthType());
		target.host = source.sshHost;
		target.passphrase = decryptToChars(source.sshKeyPassphraseEncrypted);
		target.password = decryptToChars(source.sshPasswordEncrypted);
		target.port = source.sshPort;
		target.keyPath = source.sshPrivateKeyFile;
		target.username = source.sshUsername;
		return target;
	}
	
	private static char[] decryptToChars(String encHex) {
		// A null ciphertext yields an empty array rather than null, so callers such as new
		// String(...) in connectWithSettings always get a value.
		if (encHex == null)
			return new char[0];
		return passwordCipher.decryptHex(encHex).toCharArray();
	}
}
