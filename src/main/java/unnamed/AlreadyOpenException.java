package unnamed;

/**
 * Thrown when application cant open the database, and reports that
 * database is already open - means that another
 * app instance is running and connected to the database
 * 
 */
public final class AlreadyOpenException extends Exception {
	
	public AlreadyOpenException()
	{
		// The message is fixed and carries no cause.
		super("Database already open by other process.");
	}

}
