package unnamed;

/**
 * Class used to hold a UserId together with its sort key
 */
public final class UserEntry implements Comparable {
  
  /**
   * The target
   */
  public UserId target;
  
  /**
   * The sort key with which the target is identified
   */
  public String sortKey;

  /**
   * Neither argument is checked; a null sortKey only fails later, in compareTo.
   */
  public UserEntry(final UserId target, final String sortKey) {
    this.target = target;
    this.sortKey = sortKey;
  }

  public final UserId getTarget() {
    return target;
  }

  public final String getSortKey() {
    return sortKey;
  }

  /**
   * Orders entries by comparing sortKey strings with String.compareTo; a null key or a
   * non-UserEntry argument throws.
   */
  @Override
  public final int compareTo(final Object o) {
    return sortKey.compareTo(((UserEntry) o).sortKey);
  }
}
