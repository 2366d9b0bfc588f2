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

    public final boolean sharesNameWith(NamedBlob n)
    {
        final String[] x = this.names;
        // Compares every name against every name of the other blob, which takes up to x.length *
        // y.length checks.
        int i0 = x.length;
        for (int i = 0; i < i0; i++)
        {
            final String q = x[i];
            final String[] y = n.names;
            int i1 = y.length;
            for (int j = 0; j < i1; j++)
                if (q.equalsIgnoreCase(y[j]))
                    return true;
        }
        // Also false when either names array is empty.
        return false;
    }
}
