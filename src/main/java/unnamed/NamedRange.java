/*
 * A start-to-end range of long values with a display name, tied to the RecordingSettingsDialog
 * that owns it; toString returns only the name.
 */
package unnamed;

public final class NamedRange {
  private String name;
  long start, end;
  private RecordingSettingsDialog owner;
  
  public NamedRange(RecordingSettingsDialog owner, String text, long start, long end) {
    this.owner = owner;
    this.name = text;
    this.start = start;
    this.end = end;
  }
  private String getName() {
    return name;
  }

  public final long getStart() {
    return start;
  }

  public final long getEnd() {
    return end;
  }

  public final String toString() {
    return getName();
  }

  /**
   * Equality and the hash use the owner and both bounds but ignore the name, so two ranges in the
   * same dialog with equal bounds are equal even if their names differ.
   */
  public final int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + getOwner().hashCode();
    // Each long is folded into an int by XOR of its high and low 32 bits, the same way
    // Long.hashCode does.
    result = PRIME * result + (int) (start ^ (start >>> 32));
    result = PRIME * result + (int) (end ^ (end >>> 32));
    return result;
  }
  public final boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final NamedRange other = (NamedRange) obj;
    if (!getOwner().equals(other.getOwner()))
      return false;
    if (start != other.start)
      return false;
    if (end != other.end)
      return false;
    return true;
  }

  private RecordingSettingsDialog getOwner() {
    return owner;
  }
}
