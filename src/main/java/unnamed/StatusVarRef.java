package unnamed;

/**
 * Reference to a status variable by its id, as written to status_var_enabled.
 */
public final class StatusVarRef {
	/**
	 * Starts null until assigned.
	 */
	public StatusVarId ref;
}
