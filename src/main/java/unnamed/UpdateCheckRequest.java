package unnamed;

/**
 * Event asking for an update check; automatic is true for the check at start, false when the user
 * asks from the Help menu.
 */
public final class UpdateCheckRequest {
	/**
	 * Subscribers read this directly to tell the start-up check from a check the user asked for.
	 */
	public final boolean automatic;

	public UpdateCheckRequest(boolean automatic) {
		this.automatic = automatic;
	}
}
