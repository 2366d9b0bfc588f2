package unnamed;

/**
 * Identifier for a table.
 */
public final class TableId extends IntId
{

    public TableId(Integer value)
    {
        // All behaviour comes from IntId; the type keeps table ids apart from other ids.
        super(value);
    }
}
