/*
 * Holds one text value, set once in the constructor and readable directly or through the getter.
 */
package unnamed;

@Marked
public final class Label {

    public final String value;

    public final String getValue() {
	return value;
    }

    public Label(String text) {
	this.value = text;
    }

}
