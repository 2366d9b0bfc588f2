package unnamed;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

final class DateTimeCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Medium length for both date and time, in the application locale.
	 */
	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Messages.getLocale());
	private SlowQueriesPanel tab;

	protected final void setValue(Object object) {
		// Null cells show as empty instead of as a formatted date.
		this.setText(object == null ? "" : this.dateFormat.format(object));
	}
}
