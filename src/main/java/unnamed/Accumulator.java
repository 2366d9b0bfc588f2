/*
 * Sums doubles per string key, keeping one NamedValue per key in a public map.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;

/**
 * Simple helper object to accumulate double values by key.
 */
public final class Accumulator {
  public HashMap totals = new HashMap();
  public final void add(String name, double val) {
    // The first value for a key creates its NamedValue and later values add to it, e.g. add("a",
    // 2) then add("a", 3) gives 5.
    if (!totals.containsKey(name)) {
      totals.put(name, new NamedValue(name, val));
    } else {
      NamedValue st = (NamedValue) totals.get(name);
      st.value += val;
    }
  }
  
  public final double get(String name) {
    NamedValue st = (NamedValue) totals.get(name);
    // A key that was never added reads as 0, not null.
    if (st != null)
      return st.value;
    else
      return 0;
  }

  public final Collection values() {
    return totals.values();
  }
  
  public final void clear() {
    totals.clear();
  }
}
