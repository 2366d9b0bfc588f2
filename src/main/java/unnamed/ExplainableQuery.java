package unnamed;

/**
 * Name and value plus query example type.
 */
public final class ExplainableQuery
{
    public final String name;
    public final String value;
    public final QueryExample type;

    public ExplainableQuery( String name, String value, QueryExample type )
    {
        this.name = name;
        this.value = value;
        this.type = type;
    } //ExplainableQuery

    public final String getName()
    { return name; }

    public final String getValue()
    { return value; }

    public final QueryExample getType()
    { return type; }
}
