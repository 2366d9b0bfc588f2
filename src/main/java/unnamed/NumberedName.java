/*
 * Pairs an int number with a name and prints them as number-name, e.g. 3 and "eth" print as
 * "3-eth". Equality and the hash use both fields and allow a null name.
 */
package unnamed;

/**
 * A numbered name pairs a number with a name, written in the format
 * <pre>
 * &lt;number&gt;-&lt;name&gt;
 * </pre>
 */
public final class NumberedName {
  private static int FIRST_KIND = 1, SECOND_KIND=2, THIRD_KIND=3;
	
  public int number;
  public String name;
  
	public NumberedName(int number, String name) {
    this.number = number;
    this.name = name;
	}

  public final String getName() {
		return name;
	}

	public final int getNumber() {
		return number;
	}

	public final String toString() {
		// A null name prints as "null", e.g. 5-null.
		return "" + number + "-" + name;
	}

	
	public final int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// A null name contributes 0, which is consistent with equals treating two null names as
		// equal.
		result = PRIME * result + ((name == null) ? 0 : name.hashCode());
		result = PRIME * result + number;
		return result;
	}

	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final NumberedName other = (NumberedName) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (number != other.number)
			return false;
		return true;
	}
}
