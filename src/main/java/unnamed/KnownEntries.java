package unnamed;

import java.util.ArrayList;

/**
 * Hardware entries of this machine a licence can be bound to: 1 = MAC address, 2 = host name,
 * 3 = CPU id.
 */
public final class KnownEntries {

	private static ArrayList entries;

	/**
	 * Collects the entries once and returns them as NumberedName objects.
	 */
	public static synchronized ArrayList getEntries() {
		if (entries == null) {
			ArrayList list = new ArrayList();
			LogBase[] collectors = { new MacAddressCollector(), new HostNameCollector(),
					new CpuIdCollector() };
			for (int i = 0; i < collectors.length; i++) {
				for (Object name : collectors[i].getEntries()) {
					// Numbering starts at 1, so a collector's array position plus one gives the
					// type code listed above.
					list.add(new NumberedName(i + 1, String.valueOf(name)));
				}
			}
			entries = list;
		}
		// A copy is returned so callers cannot change the cached list.
		return new ArrayList(entries);
	}

	/**
	 * Whether the entry is one of this machine's.
	 */
	public static boolean isListed(NumberedName entry) {
		return getEntries().contains(entry);
	}
}
