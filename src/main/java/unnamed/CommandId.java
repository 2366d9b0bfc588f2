package unnamed;

/**
 * Identifier for a command.
 */
public final class CommandId extends IntId
{

    /**
     * Holds the Integer through IntId, with no checks here.
     */
    public CommandId(Integer value)
    {
        super(value);
    }
}
