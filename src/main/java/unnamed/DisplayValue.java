package unnamed;

/**
 * A rich cell value that also has a plain-text form, used for tooltips and copying.
 */
public interface DisplayValue {
	/**
	 * Shown where only text fits, so it must read on its own.
	 */
	String getDisplayText();
}
