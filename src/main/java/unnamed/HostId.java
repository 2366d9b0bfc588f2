package unnamed;

/**
 * Identifier for a host; its key is the value of the host_id column.
 */
public final class HostId
{

    /**
     * Public and mutable; changing it after the object is used as a hash key loses the entry.
     */
    public Integer key;


    /**
     * The key may be null; equals, hashCode and toString all accept it.
     */
    public HostId(Integer key)
    {
        this.key = key;
    }

    public final Integer getKey()
    {
        return key;
    }


    @Override
    public final int hashCode()
    {
        // Same 31-based scheme as IntId, e.g. key 5 hashes to 31 + 5 = 36.
        final int prime = 31;
        int result = 1;
        // A null key hashes to 31, consistent with equals treating two null values as equal.
        result = prime * result + ((key == null) ? 0 : key.hashCode());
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
        HostId other = (HostId) obj;
        if (key == null)
        {
            if (other.key != null)
                return false;
        }
        else if (!key.equals(other.key))
            return false;
        return true;
    }


    @Override
    public final String toString()
    {
        // e.g. key 7 prints HostId(7), and a null key prints HostId(null).
        return "HostId(" + key + ")";
    }


}
