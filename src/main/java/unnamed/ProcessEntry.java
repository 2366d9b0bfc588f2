package unnamed;

/**
 * A process entry with its command and label, ordered by label
 */
public final class ProcessEntry implements Comparable {
    public CommandId commandId;
    public String label;
    private static String TABLE_DUMP = "Table Dump";
    private static String BINLOG_DUMP = "Binlog Dump";
    private static String SLEEP = "Sleep";
    private static String CONNECT = "Connect";
    private static String CONNECT_OUT = "Connect Out";

    public ProcessEntry(CommandId commandId, String label) {
        this.commandId = commandId;
        this.label = label;
    }

    public final CommandId getCommandId() {
        return this.commandId;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Orders by label only, so entries with equal labels compare as 0 even when their command ids
     * differ. A null label or a non-ProcessEntry argument throws.
     */
    @Override
    public final int compareTo(Object obj) {
        ProcessEntry e = (ProcessEntry) obj;
        return this.label.compareTo(e.label);
    }
}
