package unnamed;

/**
 * Provides access to uptime for the application.
 */
public final class Uptime {
	
	/* Milliseconds elapsed since startup. */
	private static long getElapsedMillis() {
		// Wall clock based, so changing the system clock shifts the reported uptime.
		return System.currentTimeMillis() - startTime;
	}
	
	/**
	 * Get number of elapsed seconds according to uptime.
	 * @return
	 */
	public static int getElapsedSeconds() {
		// Integer division truncates, e.g. 1999 ms gives 1 second; the int cast overflows after
		// roughly 68 years.
		return (int)((System.currentTimeMillis() - startTime) / 1000);
	}
		
	/* Set at class initialization. */
	private static long startTime = System.currentTimeMillis();
	
}
