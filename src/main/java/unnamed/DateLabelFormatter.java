/*
 * Writes a date into the given label using a medium date-and-time format in the Messages locale,
 * and shows the placeholder "- - -" for a null date or a date whose millisecond value is 0.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Formats datetime values in labels.
 */
public final class DateLabelFormatter
{
    private DateFormat dateFormat = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, Messages.getLocale() );
    private final JLabel label;

    public DateLabelFormatter( JLabel label )
    { this.label = label; }

    private void setDateFormat( DateFormat dateFormat )
    { this.dateFormat = dateFormat; }

    public final void showDate( Date date )
    { label.setText( formatDate( date ) ); }

    private String formatDate( Date date )
    { return date == null || date.getTime() == 0 ? "- - -" : dateFormat.format( date ); }
}
