/*
 * Wraps a possibly null Integer as a state identifier that compares by value. Two instances with
 * the same value, or both with null, are equal and have the same hash.
 */
package unnamed;

/**
 * Identifier for a state.
 */
public final class StateId
{

    public Integer value;


    public StateId(Integer value)
    {
        this.value = value;
    }

    public final Integer getValue()
    {
        return value;
    }


    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // A null value hashes as 31 * 1 + 0 = 31, and a value of 5 hashes as 31 + 5 = 36.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }


    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StateId other = (StateId) obj;
        if (value == null)
        {
            if (other.value != null)
                return false;
        }
        else if (!value.equals(other.value))
            return false;
        return true;
    }


    @Override
    public final String toString()
    {
        return "StateId(" + value + ")";
    }


}
