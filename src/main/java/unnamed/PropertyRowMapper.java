package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Collects name/value rows into a map.
 */
final class PropertyRowMapper implements RowReader
    {
    private HashMap values;
    /**
     * This field is never assigned in this class.
     */
    private ProjectSettings owner;

    /**
     * Creates a new PropertyRowMapper object.
     * 
     * @param values
     *            receives the values keyed by name
     */
    PropertyRowMapper(HashMap values)
        {
        this.values = values;
        }

    @Override
    public final void readRow(ResultSet rs, int rowNum) throws SQLException
        {
        // The columns are looked up by the labels "name" and "value". A duplicate name overwrites
        // the earlier value, so the last row wins.
        String name = rs.getString("name");
        String value = rs.getString("value");
        values.put(name, value);
        }
    }
