/*
 * Integer wrapper with value-based equality, usable as a map key.
 */
package unnamed;

/**
 * Equality and hash depend only on value; two StatusVarIds with null values are equal.
 */
public final class StatusVarId {
	public Integer value;
	
	public StatusVarId(Integer value) {
		this.value = value;
	}
	
	public final Integer getValue() {
		return this.value;
	}
	
	@Override
	public final int hashCode() {
		// Uses the standard 31-based hash: value 5 gives 31 + 5 = 36, and null gives 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so only StatusVarId instances can be equal.
		if (getClass() != obj.getClass())
			return false;
		StatusVarId other = (StatusVarId) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
	
	@Override
	public final String toString() {
		return "StatusVarId(" + value + ")";
	}
}
