package unnamed;

/**
 * Event asking for an update check; automatic is true for the check at start, false when the user
 * asks from the Help menu.
 */
public final class StartupEvent {
	public final boolean automatic;

	public StartupEvent(boolean automatic) {
		this.automatic = automatic;
	}
}
