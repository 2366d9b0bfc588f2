/*
 * Holds a custom item id with its name, and orders items by name alone.
 */
package unnamed;

/**
 * Entity name with custom item id.
 */
public final class NamedItem implements Comparable
{
    public ItemId itemId;
    public String name;

    public NamedItem( ItemId theItemId, String theName )
    { itemId = theItemId; name = theName; }

    public final ItemId getItemId()
    { return itemId; }

    public final String getName()
    { return name; }

    @Override
    public final int compareTo( Object object )
    {
        // Comparing with a non-NamedItem throws ClassCastException, and a null name throws
        // NullPointerException.
        NamedItem other = (NamedItem)object;
        return name.compareTo( other.name );
    } //compareTo
}
