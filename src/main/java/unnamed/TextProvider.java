/*
 * Single method that returns text as a StringBuilder.
 */
package unnamed;

public interface TextProvider {
	public StringBuilder buildText();
}
