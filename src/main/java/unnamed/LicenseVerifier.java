package unnamed;

/**
 * Reads the licence file. The program knows no licence data format it could verify, so no
 * licence data is accepted and the program runs as the free edition.
 */
public final class LicenseVerifier {

	/**
	 * Always refuses: the caller then warns about an invalid licence and uses the free licence.
	 */
	public static License parseLicense(String text) throws LicenseException {
		// Any exception from the extraction reaches the caller before this refusal.
		LicenseManager.extractLicense(text);
		// well-formed data: the caller's warning (err.licinvalid) says all there is to say
		throw new LicenseException("");
	}
}
