/*
 * Collects the local machine's short host name into an insertion-ordered set. Lookup failures are
 * logged and leave the set empty, and that empty set is still logged and returned.
 */
package unnamed;

import java.net.InetAddress;
import java.util.LinkedHashSet;

public final class HostNameCollector extends LogBase {

    @Override
    public final LinkedHashSet getEntries() {
        LinkedHashSet results = new LinkedHashSet();
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String localHostName = localhost.getHostName();

            // Remove domain part if any
            if (localHostName.indexOf('.') > 0) {
                // Only a dot after the first character truncates: "db1.local" becomes "db1", while
                // ".local" stays whole.
                localHostName = localHostName.substring(0, localHostName.indexOf('.'));
            }

            CharSequence hostname = localHostName;
            results.add(hostname);
        } catch (Exception x) {
            logException(x);
        }
        log("" + results);
        return results;
    }
}
