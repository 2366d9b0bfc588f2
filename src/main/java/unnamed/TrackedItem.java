/*
 * Package-private record of a size, a label and an owner reference.
 */
package unnamed;

final class TrackedItem {
	long size;
	private OwnerRef owner;
	String label;
}
