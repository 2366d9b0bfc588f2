package unnamed;

/**
 * Name and value plus query example type.
 */
public final class TypedEntry
{
    public final String name;
    public final String value;
    public final QueryExample type;

    public TypedEntry( String name, String value, QueryExample type )
    {
        this.name = name;
        this.value = value;
        this.type = type;
    } //TypedEntry

    public final String getName()
    { return name; }

    public final String getValue()
    { return value; }

    public final QueryExample getType()
    { return type; }
}
