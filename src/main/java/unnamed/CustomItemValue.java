package unnamed;

import java.util.Date;

/**
 * One custom item value: the item (null for window summaries not yet bound to an item), the value
 * and its time.
 */
public final class CustomItemValue {
	public final ItemId itemId;
	public final double value;
	public final Date timestamp;

	/**
	 * The Date is kept as given, so later changes to it show here.
	 */
	public CustomItemValue(ItemId itemId, double value, Date timestamp) {
		this.itemId = itemId;
		this.value = value;
		this.timestamp = timestamp;
	}
}
