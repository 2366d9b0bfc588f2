package unnamed;

/**
 * A state with its info text, ordered by the info text.
 */
public final class StateEntry implements Comparable
{
    /**
     * These fields are static but not final. Reassigning one does not change lockStateNames, which
     * keeps the strings it held at class init.
     */
    private static String systemLockText = "System lock";
    private static String userLockText = "User lock";
    private static String waitingForTableText = "Waiting for table";
    private static String tableLockText = "Table lock";
    private static String waitingForTablesText = "Waiting for tables";
    private static String tableLevelLockText = "Waiting for table level lock";
    private static String metadataLockText = "Waiting for table metadata lock";
    private static String queueingMasterEventText = "Queueing master event to the relay log";
    private static String sendingBinlogEventText = "Sending binlog event to slave";
    private static String lockedText = "Locked";
    /**
     * Sorted alphabetically; the queueing and binlog texts are not included in this list.
     */
    public static String[] lockStateNames = { lockedText, systemLockText, tableLockText, userLockText, waitingForTableText, tableLevelLockText, metadataLockText,
            waitingForTablesText };

    private StateId state;
    private String info;

    /**
     * Either argument may be null; a null info fails only when the entry is compared.
     */
    public StateEntry( StateId theState, String theInfo )
    { state = theState; info = theInfo; }

    /**
     * Returns the state id of this entry.
     *
     * @return the state
     */
    public final StateId getState()
    { return state; }

    /**
     * Returns the info text.
     *
     * @return info text
     */
    public final String getInfo()
    { return info; }

    /**
     * Orders only by info text, so two entries with different states but the same info compare as
     * equal; a null info throws NullPointerException.
     */
    @Override
    public final int compareTo( Object object )
    {
        // A non-StateEntry argument throws ClassCastException. equals is not overridden, so equal
        // info does not make two entries equal.
        StateEntry other = (StateEntry)object;
        return info.compareTo( other.info );
    } //compareTo
}
