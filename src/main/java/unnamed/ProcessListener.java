package unnamed;

/**
 * Classes implementing this interface are handed ProcessListItem objects.
 */
public interface ProcessListener
{
    /**
     * Called with a ProcessListItem.
     */
    void onProcessItem(ProcessListItem processListItem);
}
