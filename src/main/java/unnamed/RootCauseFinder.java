/*
 * Finds the innermost cause of an exception by following getCause links. An SQLException is
 * handled differently: the result is the last throwable its iterator yields, and that iterator
 * walks the chained exceptions and their causes.
 */
package unnamed;

import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class RootCauseFinder {
	private static Logger log;

	static {
		Logger.getLogger(RootCauseFinder.class);
	}

	public RootCauseFinder() {
	}

	public static Throwable rootCause(Throwable t) {
		if (t instanceof SQLException) {
			// This branch returns what the overload finds and does not follow getCause further.
			return rootCause((SQLException)t);
		} else if (t.getCause() == null) {
			return t;
		} else {
			return rootCause(t.getCause());
		}
	}

	public static Throwable rootCause(SQLException sqlex) {
		Iterator j = sqlex.iterator();
		Throwable lastAdded = null;
		while (j.hasNext()) {
			lastAdded = (Throwable)j.next();
		}
		return lastAdded;
	}
}
