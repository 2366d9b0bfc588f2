package unnamed;

/**
 * Identifier for a schema.
 */
public final class SchemaId extends IntId
{

    public SchemaId(Integer value)
    {
        super(value);
    }
}
