package com.pelvebex.jetprof.model.app;

import com.pelvebex.util.datastore.Entity;

import java.util.Iterator;
import java.util.List;

import unnamed.AuthType;
import unnamed.EntityStore;
import unnamed.Id;
import unnamed.Monitored;

/**
 * Connection bookmark.
 */
@Monitored
public class ConnectionBookmark extends Entity
{
	//--------------------------------------------------------
	// STATIC VARIABLES
	//--------------------------------------------------------

	/**
	 * Custom display name when items' name field is empty.
	 */
	public static final String DEFAULT_NAME_DISPLAY_VALUE = "(no name)";

	//--------------------------------------------------------
	// INSTANCE VARIABLES
	//--------------------------------------------------------

	/**
	 * Name (identifies the bookmark)
	 */
	@Id
	public String name = "";

	/**
	 * DB host
	 */
	public String host;

	/**
	 * DB port
	 */
	public int port;

	/**
	 * DB username
	 */
	public String username;

	/**
	 * Encrypted DB password
	 */
	public String passwordEncrypted;

	/**
	 * Flag telling whether ssh tunneling should be used to establish connection to the DB
	 */
	public boolean useSsh;

	/**
	 * SSH server host (if ssh is to be used)
	 */
	public String sshHost;

	/**
	 * SSH server port (if ssh is to be used); defaults to port 22
	 */
	public int sshPort = 22;

	/**
	 * SSH server username (if ssh is to be used)
	 */
	public String sshUsername;

	/**
	 * SSH login auth type
	 */
	public String sshAuthType;

	/**
	 * Encrypted SSH server password (if ssh is to be used)
	 */
	public String sshPasswordEncrypted;

	/**
	 * SSH private key file name (if ssh is to be used)
	 */
	public String sshPrivateKeyFile;

	/**
	 * Encrypted SSH private key passphrase (if ssh is to be used)
	 */
	public String sshKeyPassphraseEncrypted;

	//--------------------------------------------------------
	// STATIC METHODS
	//--------------------------------------------------------

	/**
	 * Find a specific bookmark.
	 *
	 * @param name bookmark name
	 * @return found instance
	 */
	public static ConnectionBookmark find (String name)
	{
		// The name acts as the store key; the cast assumes the store only files ConnectionBookmark
		// entries under this class.
		return (ConnectionBookmark)EntityStore.getInstance ().get (ConnectionBookmark.class, name);
	}

	/**
	 * Get all bookmarks.
	 *
	 * @return all bookmarks
	 */
	public static List findAll ()
	{
		return EntityStore.getInstance ().getAll (ConnectionBookmark.class);
	}

	//--------------------------------------------------------
	// GETTERS / SETTERS
	//--------------------------------------------------------

	/**
	 * Get SSH auth type.
	 *
	 * @return SSH auth type
	 */
	public AuthType getSshAuthType ()
	{
		// Any stored value other than "key", null included, reads back as password auth, so older
		// or hand-edited bookmarks still load.
		return ("key".equals (sshAuthType) ? AuthType.KEY : AuthType.PASSWORD);
	}

	/**
	 * Set SSH auth type.
	 *
	 * @param authType auth type
	 */
	public void setSshAuthType (AuthType authType)
	{
		// A null argument stores "password", which matches the read side's fallback.
		sshAuthType = (AuthType.KEY.equals (authType) ? "key" : "password");
	}

	//--------------------------------------------------------
	// STATIC METHODS
	//--------------------------------------------------------

	/**
	 * Create a default connection bookmark.
	 *
	 * @return default connection bookmark instance
	 */
	public static ConnectionBookmark createDefault ()
	{
		final ConnectionBookmark connectionBookmark = new ConnectionBookmark ();
		// The empty name is the one a fresh default bookmark is found and compared by until the
		// user names it.
		connectionBookmark.name = "";
		connectionBookmark.host = "localhost";
		// 3306 is the usual MySQL port; SSH keeps its field default of 22 and stays off.
		connectionBookmark.port = 3306;
		connectionBookmark.username = "root";
		connectionBookmark.passwordEncrypted = null;
		return connectionBookmark;
	}

	//--------------------------------------------------------
	// OVERRIDDEN METHODS
	//--------------------------------------------------------

	/**
	 * Tests connection bookmarks (entities) for equality.
	 *
	 * @param o other entity to compare with
	 * @return <tt>true</tt> if the given connection bookmark equals this instance
	 * (instances are considered equal if they have the same marker field, which is <tt>name</tt>
	 * in here).
	 */
	@Override
	public boolean equals (Object o)
	{
		if (this == o) return true;
		if (o == null || getClass () != o.getClass ()) return false;
		ConnectionBookmark that = (ConnectionBookmark)o;
		// Equality rests on name alone, so two bookmarks with the same name are equal whatever
		// their hosts or credentials. A null name throws here.
		if (!name.equals (that.name)) return false;
		return true;
	}

	/**
	 * Gets hash code.
	 *
	 * @return hash code
	 */
	@Override
	public int hashCode ()
	{
		// Must stay consistent with equals: hashes the name only and throws if name is null.
		return name.hashCode ();
	}

	/**
	 * Gets string value.
	 *
	 * @return string value.
	 */
	@Override
	public String toString ()
	{
		// An empty name shows as "(no name)"; a null name is returned as null.
		return ("".equals (name) ? DEFAULT_NAME_DISPLAY_VALUE : name);
	}

	//--------------------------------------------------------
	// STATIC METHODS
	//--------------------------------------------------------

	/**
	 * Delete all bookmarks.
	 */
	public static void deleteAll ()
	{
		// The list is fully fetched before any delete, so deleting while iterating does not walk a
		// store that is changing.
		final List bookmarks = findAll ();
		for (Iterator i = bookmarks.iterator (); i.hasNext ();) {
			final ConnectionBookmark bookmark = (ConnectionBookmark)i.next ();
			bookmark.delete ();
		}
	}
}
