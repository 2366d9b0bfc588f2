/*
 * Adds each process-list item to the owning snapshotter's processEntries, skipping the item whose
 * thread id equals the owner's own threadId.
 */
package unnamed;

public final class EventCollector implements ProcessListener {
	final StatusSnapshotter owner;

	EventCollector(StatusSnapshotter statusSnapshotter) {
		this.owner = statusSnapshotter;
	}

	@Override
	public final void onProcessItem(ProcessListItem item) {
		if (item.getThreadId() != this.owner.threadId) {
			this.owner.processEntries.add(item);
		}
	}
}
