/*
 * Holds one Properties object per thread; getCurrent returns null on a thread that has not set one
 * or has cleared it.
 */
package unnamed;

import java.util.Properties;

public final class PropertiesContext {

	private static final ThreadLocal current = new ThreadLocal();

	public static void setCurrent(Properties props) {
		PropertiesContext.current.set(props);
	}

	public static void clearCurrent() {
		PropertiesContext.current.remove();
	}

	public static Properties getCurrent() {
		return (Properties) PropertiesContext.current.get();
	}
}
