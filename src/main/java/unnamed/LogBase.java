/*
 * Base for log sources; its static helpers print to standard output only while extra debugging is
 * enabled.
 */
package unnamed;

import java.util.LinkedHashSet;

public abstract class LogBase {
	protected static void log(String s) {
		if (AppConfig.isExtraDebugEnabled()) {
			System.out.println(s);
		}
	}

	public abstract LinkedHashSet getEntries();

	protected static void logException(Throwable x) {
		log(x + "");
	}
}
