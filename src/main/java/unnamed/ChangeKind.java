package unnamed;

// Kind of change an event describes.
public enum ChangeKind {
  /**
   * Describes an item seen for the first time.
   */
  NEW,
  /**
   * Describes an item that already existed and changed.
   */
  CHANGED
}
