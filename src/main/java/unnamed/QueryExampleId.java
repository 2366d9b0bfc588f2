package unnamed;

/**
 * Identifier for a query example.
 */
public final class QueryExampleId extends IntId
{

    /**
     * The value goes to IntId as given; this class adds no check.
     */
    public QueryExampleId(Integer value)
    {
        super(value);
    }
}
