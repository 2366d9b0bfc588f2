package unnamed;

/**
 * Reference to the owner of a TrackedItem; nothing reads it.
 */
final class OwnerRef {
}
