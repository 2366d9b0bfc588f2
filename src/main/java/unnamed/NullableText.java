package unnamed;

/**
 * Wraps a text value that may be null.
 */
public final class NullableText
    {
    /** The wrapped value, may be null. */
    public final String value;

    /**
     * Creates a new NullableText object.
     */
    public NullableText()
        {
        // The no-argument constructor wraps null.
        this(null);
        }

    /**
     * Creates a new NullableText object.
     */
    public NullableText(final String value)
        {
        this.value = value;
        }

    /**
     * @return true for a null value.
     */
    public final boolean isNull()
        {
        // This returns true only when value is null; an empty string counts as not null.
        return value == null ? true : false;
        }

    /**
     * @return the value.
     */
    public final String getValue()
        {
        return value;
        }
    }
