package unnamed;

/**
 * Supported kinds of values.
 */
public enum ValueType
{
    INT,
    DOUBLE,
    STRING,
    /**
     * Values edited as an on/off switch.
     */
    ONOFF
}
