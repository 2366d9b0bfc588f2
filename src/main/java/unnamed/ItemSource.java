/*
 * A titled, linked source that returns items for a TimeRange.
 */
package unnamed;

import java.util.List;

public interface ItemSource 
{
	String getTitle();
	String getSubtitle();
    String getUrl();
    List findItems(TimeRange range);
}
