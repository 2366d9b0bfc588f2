/*
 * Converts OpenTableSnapshot objects to and from a single tab-separated line. The fields are a
 * millisecond timestamp, the elapsed start value, a table count, and then one name and value pair
 * per table. formatLine writes this layout and parse reads it back, while format is the
 * ValueFormat entry point that casts its argument and delegates to formatLine.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SnapshotLineCodec implements ValueFormat {
    
    /**
     * SimpleDateFormat keeps mutable state, so one codec instance must not be used by several
     * threads at once.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    @Override
    public final OpenTableSnapshot parse(String line) throws ParseException {
        if(line == null){
            throw new NullPointerException("line cannot be null");
        }
        
        try {
            String[] values = line.split("\t");
            Date timestamp = this.dateFormat.parse(values[0]);
            final long start = Long.parseLong(values[1]);
            final List<NamedValue> namedValues = new ArrayList<NamedValue>();
            final int tables = Integer.parseInt(values[2]);
            // Pair i is read from fields 3+2i and 4+2i. With a count of 2, fields 3 to 6 are used,
            // and any fields after them are ignored.
            int index = 3;
            for(int i = 0; i < tables; i++){
                final String name = values[index];
                final Double value = Double.parseDouble(values[index + 1]);
                index += 2;
                namedValues.add(new NamedValue(name, value));
            }
            return new OpenTableSnapshot(namedValues, timestamp, start);
        } 
        catch(NumberFormatException e){
            throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
        }
        catch(ArrayIndexOutOfBoundsException e){
            throw new ParseException("Failed to parse line " + line + " - " + e.getMessage(), 0);
        }
    }
    
    public final String formatLine(OpenTableSnapshot snapshot){
        final StringBuffer buffer = new StringBuffer();
        buffer.append(this.dateFormat.format(snapshot.timestamp));
        buffer.append("\t").append(snapshot.elapsed);
        buffer.append("\t").append(snapshot.tables.size());
        for(NamedValue nv : (List<NamedValue>) snapshot.tables){
            // Table names are written unescaped, so a name containing a tab would shift every
            // later field when the line is parsed.
            buffer.append("\t").append(nv.name);
            buffer.append("\t").append(nv.value);
        }
        return buffer.toString();
    }

    @Override
    public final String format(Object object) {
        return this.formatLine((OpenTableSnapshot)object);
    }
}
