/*
 * Holds a byte array with one name and a list of names, and tests whether two blobs share a name.
 * The getters return the stored arrays themselves, so a caller's change to them shows here.
 */
package unnamed;

public final class NamedBlob
{
    public String[] names;
    String name;
    public byte[] data;

    public NamedBlob(String[] names, String name, byte[] data)
    {
        this.names = names;
        this.name = name;
        this.data = data;
    }
    
    public final String[] getNames()
    {
        return this.names;
    }

    public final String getName()
    {
        return this.name;
    }

    public final byte[] getData()
    {
        return this.data;
    }

    /**
     * The check ignores case and looks only at the names arrays, never at name. It returns false
     * if either array is empty. A null entry in this blob's names throws.
     */
    public final boolean sharesNameWith(NamedBlob other)
    {
        // Compares every name against every name of the other blob, which takes up to
        // names.length * other.names.length checks.
        for (int i = 0; i < names.length; i++)
        {
            final String ownName = names[i];
            for (int j = 0; j < other.names.length; j++)
                if (ownName.equalsIgnoreCase(other.names[j]))
                    return true;
        }
        return false;
    }
}
