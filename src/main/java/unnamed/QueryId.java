package unnamed;

/**
 * Identifier for a query.
 */
public final class QueryId
{

    /**
     * Public and mutable; changing it after the object is used as a hash key loses the entry.
     */
    public Integer value;


    public QueryId(Integer value)
    {
        super();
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
        // A null value hashes to 31, consistent with equals treating two null values as equal.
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
        // Exact class match, so instances of different classes are never equal.
        if (getClass() != obj.getClass())
            return false;
        QueryId other = (QueryId) obj;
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
        return "QueryId(" + value + ")";
    }


}
