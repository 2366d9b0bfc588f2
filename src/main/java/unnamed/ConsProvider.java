/*
 * Offers up to ten series names for a time range. The lookup runs as a FindItemsJob posted with a
 * progress display, and each found item's name is wrapped in a SeriesName. The loader and
 * processor arrive through injectable setters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConsProvider extends Preset {
    private static final int maxResults = 10;
    private static String typeName = "Cons";
    ChartDataProvider loader;
    UserCache processor;

    @Injectable
    public void setProcessor(UserCache processor) {
        this.processor = processor;
    }

    @Injectable
    public void setLoader(ChartDataProvider loader) {
        this.loader = loader;
    }

    @Override
    public final List findItems(TimeRange range) {
        List items = (ArrayList)SwingTasks.postJobWithProgress(new FindItemsJob(this, range));
        ArrayList result = new ArrayList();
        Iterator iterator = items.iterator();

        while(iterator.hasNext()) {
            NamedItem item = (NamedItem)iterator.next();
            // The size check runs before the add, so 25 found items give exactly ten names and the
            // loop stops; an empty lookup yields an empty list.
            if(result.size() >= maxResults) {
                break;
            }

            result.add(new SeriesName(item.name));
        }

        return result;
    }

    private Object fetchRaw(TimeRange range) {
        return SwingTasks.postJobWithProgress(new FindItemsJob(this, range));
    }

    @Override
    public final String getUrl() {
        return "Cons";
    }
}
