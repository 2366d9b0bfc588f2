/*
 * Holds a query's text and keeps global counts of live instances and their approximate text size.
 * The constructor adds to both counters, and finalize takes the same amounts back when the object
 * is collected. Instances are ordered by their text.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class TrackedString implements Comparable {

  // global count of live instances and the approximate bytes of their text
  public static final AtomicInteger instanceCount = new AtomicInteger(0);  
  public static final AtomicInteger totalSize = new AtomicInteger(0);

  private final transient AtomicInteger size = new AtomicInteger(0);

  @Override
  protected final void finalize() throws Throwable {
    TrackedString.totalSize.addAndGet(-size.get());
    TrackedString.instanceCount.decrementAndGet();
    super.finalize();
  }

  private final QueryId queryId;
  private final String text;

  public TrackedString(QueryId queryId, String text) {
    this.queryId = queryId;
    this.text = text;
    TrackedString.instanceCount.incrementAndGet();
    if (this.text != null) {
      // Size counts two bytes per char, so a 5-char text adds 10; a null text adds only to the
      // instance count.
      this.size.addAndGet(this.text.length() << 1);
      TrackedString.totalSize.addAndGet(this.text.length() << 1);
    }
  }

  public final QueryId getQueryId() {
    return this.queryId;
  }

  public final String getText() {
    return this.text;
  }

  public final int compareTo(Object obj) {
    TrackedString rhs = (TrackedString) obj;
    return this.text.compareTo(rhs.text);
  }

}
