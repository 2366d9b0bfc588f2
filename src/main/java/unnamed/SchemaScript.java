package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Upgrade steps of the entity store. A subclass holds one public method upgradeTo&lt;n&gt;() per
 * store version; a plain SchemaScript has none and leaves the version as it is.
 */
public class SchemaScript {

	/**
	 * Runs upgradeTo&lt;version+1&gt;(), upgradeTo&lt;version+2&gt;() ... as long as such a method
	 * exists and returns the version reached.
	 */
	public int upgrade(int version) {
		while (true) {
			Method step;
			try {
				// getMethod finds only public methods, inherited ones included; a gap in the
				// numbering ends the upgrade there.
				step = getClass().getMethod("upgradeTo" + (version + 1));
			} catch (NoSuchMethodException e) {
				return version;
			}
			try {
				step.invoke(this);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				// Rethrows the step's own exception, not the reflection wrapper.
				throw new RuntimeException(e.getCause());
			}
			// From version 2, with upgradeTo3 and upgradeTo4 defined, the loop returns 4.
			version++;
		}
	}
}
