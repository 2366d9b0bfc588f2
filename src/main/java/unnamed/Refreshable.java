/*
 * Declares a single no-argument, no-result refresh operation for types that can be told to
 * refresh.
 */
package unnamed;

public interface Refreshable {
	public void refresh();
}
