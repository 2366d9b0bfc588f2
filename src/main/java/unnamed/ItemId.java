package unnamed;

/**
 * Identifier for a custom item.
 */
public final class ItemId extends IntId
{

    /**
     * Never equal to an id of another IntId subclass, even with the same value.
     */
    public ItemId(Integer value)
    {
        super(value);
    }
}
