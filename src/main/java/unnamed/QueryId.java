package unnamed;

/**
 * Identifier for a query.
 */
public final class QueryId extends IntId
{

    /**
     * Passes the value on to IntId unchanged, with no check of its own.
     */
    public QueryId(Integer value)
    {
        super(value);
    }
}
