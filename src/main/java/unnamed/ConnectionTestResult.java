package unnamed;

/**
 * Outcome of a connection test: the server version, whether the PROCESS, SELECT and SHOW VIEW
 * privileges were found, and, when privileges are missing, a warning and the GRANT statement that
 * would add them (null warning and empty statement otherwise).
 */
public final class ConnectionTestResult {
	boolean processGranted = false;
	boolean selectGranted = false;
	/**
	 * Null until the tester sets it.
	 */
	ServerVersion serverVersion = null;
	/**
	 * A non-null warning marks missing privileges; ConnectWorker branches on it.
	 */
	public String warning = null;
	boolean showViewGranted = false;
	/**
	 * Starts empty rather than null, so joining it to the warning never shows "null".
	 */
	public String grantStatement = "";

	/* Getters & Setters */
	public final String getGrantStatement() {
		return grantStatement;
	}
	/**
	 * The private getters for the three privilege flags are unused; ConnectionTester sets those
	 * fields directly.
	 */
	private boolean isShowViewGranted() {
		return showViewGranted;
	}
	public final void setShowViewGranted(boolean showViewGranted) {
		this.showViewGranted = showViewGranted;
	}
	private boolean isProcessGranted() {
		return processGranted;
	}
	public final void setProcessGranted(boolean processGranted) {
		this.processGranted = processGranted;
	}
	private boolean isSelectGranted() {
		return selectGranted;
	}
	public final void setSelectGranted(boolean selectGranted) {
		this.selectGranted = selectGranted;
	}
	public final ServerVersion getServerVersion() {
		return serverVersion;
	}
	public final void setServerVersion(ServerVersion serverVersion) {
		this.serverVersion = serverVersion;
	}
	public final String getWarning() {
		return warning;
	}
	public final void setWarning(String warning) {
		this.warning = warning;
	}

	public final void setGrantStatement(String grantStatement) {
		this.grantStatement = grantStatement;
	}
}
