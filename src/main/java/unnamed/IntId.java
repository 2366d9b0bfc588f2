/*
 * Base for typed integer row ids, compared by value and exact class.
 */
package unnamed;

/**
 * Identifier holding the integer key of a row; ids of different classes are never equal.
 */
public abstract class IntId
{

    public Integer value;


    protected IntId(Integer value)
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
        // Null hashes to 31, value 5 to 36.
        return 31 + ((value == null) ? 0 : value.hashCode());
    }


    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Exact class match keeps QueryId(5) unequal to SchemaId(5) though both hash to 36.
        if (obj == null || getClass() != obj.getClass())
            return false;
        IntId other = (IntId) obj;
        return value == null ? other.value == null : value.equals(other.value);
    }


    @Override
    public final String toString()
    {
        // Prints, for example, QueryId(5).
        return getClass().getSimpleName() + "(" + value + ")";
    }
}
