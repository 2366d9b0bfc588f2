package unnamed;

/**
 * States of a task.
 */
public enum TaskState
    {
    /**
     * The constants are declared in this order, so their ordinal values follow it.
     */
    RUNNING, CANCELLING, FINISHED
    }
