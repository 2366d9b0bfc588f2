package unnamed;

/**
 * Query text and schema name to explain, plus the stored example the rating goes to (may be null).
 */
public final class ExplainableQuery
{
    public final String queryText;
    public final String schemaName;
    public final QueryExample example;

    /**
     * All fields are final and set once; a null example means no rating is stored.
     */
    public ExplainableQuery( String queryText, String schemaName, QueryExample example )
    {
        this.queryText = queryText;
        this.schemaName = schemaName;
        this.example = example;
    } //ExplainableQuery

    public final String getQueryText()
    { return queryText; }

    public final String getSchemaName()
    { return schemaName; }

    public final QueryExample getExample()
    { return example; }
}
