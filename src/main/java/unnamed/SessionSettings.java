package unnamed;

/**
 * Session options with defaults: no auto-connect, not read-only, not verbose, no profile, a null
 * host name and an empty title.
 */
public final class SessionSettings {
	boolean autoConnect = false;
	boolean readOnly = false;
	ServerVersion profile = null;
	public String hostName = null;
	boolean verbose = false;
	public String title = "";

	/* Getters & Setters */
	public final String getTitle() {
		return title;
	}
	/**
	 * The private getters for verbose, autoConnect and readOnly are unused here; other classes in
	 * the package read those fields directly.
	 */
	private boolean isVerbose() {
		return verbose;
	}
	public final void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	private boolean isAutoConnect() {
		return autoConnect;
	}
	public final void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}
	private boolean isReadOnly() {
		return readOnly;
	}
	public final void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public final ServerVersion getProfile() {
		return profile;
	}
	public final void setProfile(ServerVersion profile) {
		this.profile = profile;
	}
	public final String getHostName() {
		return hostName;
	}
	public final void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
}
