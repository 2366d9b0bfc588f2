package unnamed;

/**
 * Identifier for a user.
 */
public final class UserId extends IntId
{

    /**
     * Only wraps an Integer; UserId adds nothing beyond IntId.
     */
    public UserId(Integer value)
    {
        super(value);
    }
}
