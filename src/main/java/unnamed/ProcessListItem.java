package unnamed;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single entry of a server process list. Live instances and the estimated
 * size of their info texts are counted.
 */
public final class ProcessListItem
{
    /**
     * Counts live instances and estimated info bytes across all items, shown in the out-of-memory
     * report.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);
    public static final AtomicInteger estimatedBytes = new AtomicInteger(0);
    /**
     * Bytes this item added to estimatedBytes, so finalize can subtract exactly that amount.
     */
    private final transient AtomicInteger ownBytes = new AtomicInteger(0);

    private final long threadId;
    private final String user;
    private final String host;
    private final int port;

    private final String schema;
    private final String command;
    private final int time;
    private final String state;

    // may be null!
    private final String info;

    private final Date created;

    @Override
    protected final void finalize() throws Throwable
    {

        // Runs only when the collector finalizes the item, so the totals lag behind what is really
        // reachable.
        estimatedBytes.addAndGet(-this.ownBytes.get());
        instanceCount.decrementAndGet();
        super.finalize();
    }

    /**
     * Creates a new instance of ProcessListItem
     */
    public ProcessListItem(String command, Date created, String host, int port,
                           String info, String schema,
                           String state, long threadId, int time, String user) {
        this.command = command;
        this.created = created;
        this.host = host;
        this.info = info;
        this.port = port;
        this.schema = schema;
        this.state = state;
        this.threadId = threadId;
        this.time = time;
        this.user = user;
        instanceCount.incrementAndGet();
        if (this.info != null) {
            // Estimate of two bytes per char, e.g. a 500-character info adds 1000; a null info
            // adds nothing.
            this.ownBytes.addAndGet(this.info.length() << 1);
            estimatedBytes.addAndGet(this.info.length() << 1);
        }
    }

    /**
     * Getter for property command.
     *
     * @return Value of property command.
     */
    public final String getCommand() {
        return this.command;
    }

    /**
     * Getter for property created.
     *
     * @return Value of property created.
     */
    public final Date getCreated() {
        return this.created;
    }

    /**
     * Getter for property port.
     *
     * @return Value of property port.
     */
    public final int getPort() {
        return this.port;
    }

    /**
     * Getter for property host.
     *
     * @return Value of property host.
     */
    public final String getHost() {
        return this.host;
    }

    /**
     * Getter for property info.
     *
     * @return Value of property info.
     */
    public final String getInfo() {
        return this.info;
    }

    /**
     * Getter for property state.
     *
     * @return Value of property state.
     */
    public final String getState() {
        return this.state;
    }

    /**
     * Getter for property threadId.
     *
     * @return Value of property threadId.
     */
    public final long getThreadId() {
        return this.threadId;
    }

    /**
     * Getter for property time.
     *
     * @return Value of property time.
     */
    public final int getTime() {
        return this.time;
    }

    /**
     * Getter for property user.
     *
     * @return Value of property user.
     */
    public final String getUser() {
        return this.user;
    }

    /**
     * Getter for property schema.
     *
     * @return Value of property schema.
     */
    public final String getSchema() {
        return this.schema;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of this object
     */
    @Override
    public final String toString() {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append("ProcessListItem{");
        buffer.append("threadId=").append(this.threadId).append(", ");
        buffer.append("user=").append(this.user).append(", ");
        buffer.append("host=").append(this.host).append(", ");
        buffer.append("port=").append(this.port).append(", ");
        buffer.append("schema=").append(this.schema).append(", ");
        buffer.append("command=").append(this.command).append(", ");
        buffer.append("time=").append(this.time).append(", ");
        buffer.append("state=").append(this.state).append(", ");
        buffer.append("info=").append(this.info).append(", ");
        buffer.append("created=").append(this.created);
        buffer.append("}");
        return buffer.toString();
    }
}
