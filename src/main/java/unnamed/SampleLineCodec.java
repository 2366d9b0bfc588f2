/*
 * Converts a GlobalSnapshot to and from one tab-separated line: a millisecond-precision timestamp,
 * a long, then two lists, each written as a count followed by that many name and value pairs.
 * formatLine writes date, timestamp, items and values in that order, and parse reads the fields
 * back in the same order.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Converts sample lines to and from text.
 */
public final class SampleLineCodec implements ValueFormat
{
    private DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );

    @Override
    public final GlobalSnapshot parse( String line ) throws ParseException
    {
        // A null line throws NullPointerException rather than ParseException.
        if( line == null )
        {
            throw new NullPointerException( "line cannot be null" );
        } //if
        try
        {
            String[] array = line.split( "\t" );
            // A bad date throws ParseException straight from the DateFormat; number errors and
            // missing fields are wrapped below.
            Date time = dateFormat.parse( array[ 0 ] );
            long elapsed = Long.parseLong( array[ 1 ] );
            List entries = parseEntries( array, 2 );
            // The second list's count comes after the time, the long, the first count and two
            // fields per entry, so it sits at index 3 + 2n; with n = 2 it is at index 7.
            List otherEntries = parseEntries( array, 3 + ( entries.size() << 1 ) );
            return new GlobalSnapshot( entries, otherEntries, time, elapsed );
        } //try
        catch( NumberFormatException e )
        {
            // The error offset is always 0, since the failing field is not tracked.
            throw new ParseException( "Failed to parse line " + line + " - " + e.getMessage(), 0 );
        } //catch
        catch( ArrayIndexOutOfBoundsException e )
        {
            throw new ParseException( "Failed to parse line " + line + " - " + e.getMessage(), 0 );
        } //catch
    } //parse

    private static List parseEntries( String[] array, int pos )
    {
        List entries = new ArrayList();
        // pos points at a count field and the entries follow as name, value pairs; any fields
        // after the second list are ignored.
        int count = Integer.parseInt( array[ pos ] );
        pos += 1;
        for( int i = 0; i < count; i++ )
        {
            String name = array[ pos ];
            Double value = Double.parseDouble( array[ pos + 1 ] );
            pos += 2;
            entries.add( new NamedValue( name, value.doubleValue() ) );
        } //for

        return entries;
    } //parseEntries

    public final String formatLine( GlobalSnapshot sample )
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( dateFormat.format( sample.date ) );
        buffer.append( "\t" ).append( sample.timestamp );
        appendEntries( buffer, sample.items );
        appendEntries( buffer, sample.values );
        return buffer.toString();
    } //formatLine

    private static void appendEntries( StringBuffer buffer, List entries )
    {
        buffer.append( "\t" ).append( entries.size() );
        for( Iterator iterator = entries.iterator(); iterator.hasNext(); )
        {
            NamedValue v = (NamedValue)iterator.next();
            buffer.append( "\t" ).append( v.name );
            buffer.append( "\t" ).append( v.value );
        } //for
    } //appendEntries

    @Override
    public final String format( Object data )
    {
        GlobalSnapshot sample = (GlobalSnapshot)data;
        return formatLine( sample );
    } //format
}
