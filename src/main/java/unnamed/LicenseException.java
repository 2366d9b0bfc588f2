package unnamed;

/**
 * A licence key or licence data that cannot be used; the message is shown to the user.
 */
public class LicenseException extends Exception {

	/**
	 * The message reaches the user, so it should be readable text.
	 */
	public LicenseException(String message) {
		super(message);
	}
}
