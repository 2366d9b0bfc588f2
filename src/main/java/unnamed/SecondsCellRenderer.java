/*
 * A table cell renderer that shows a Long millisecond count as seconds with exactly three
 * decimals, formatted for the messages locale, right-aligned and followed by a localized
 * abbreviation; null cells show as empty.
 */
package unnamed;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class SecondsCellRenderer extends DefaultTableCellRenderer {

    private NumberFormat format = NumberFormat.getNumberInstance(Messages.getLocale());

    private static BigDecimal THOUSAND = new BigDecimal(1000L);

    public SecondsCellRenderer() {
        // The digit settings are applied only when the locale's number format is a DecimalFormat;
        // otherwise its defaults stay.
        if (format instanceof DecimalFormat) {
            ((DecimalFormat) format).setMaximumFractionDigits(3);
            ((DecimalFormat) format).setMinimumFractionDigits(3);
            ((DecimalFormat) format).setMinimumIntegerDigits(1);
        }
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected final void setValue(Object value) {
        if (value == null) {
            setText("");
        } else {
            // A non-null value must be a Long. Dividing by 1000 as a BigDecimal is always exact,
            // so 1500 is shown as 1.500 with the abbreviation after it.
            long millis = ((Long) value).longValue();
            BigDecimal bd = new BigDecimal(millis);
            setText(format.format(bd.divide(THOUSAND)) + " " + Messages.getString("general.secondsabbrev"));
        }
    }

}
