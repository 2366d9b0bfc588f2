/*
 * Maps each JDBC result row to a NamedItem built from its custom_item_id and name columns; the row
 * number is ignored.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

final class ItemRowMapper implements RowMapper
{
    private CustomItemDao dao;

    private static NamedItem createItem( ResultSet rs ) throws SQLException
    {
        // A SQL NULL id reads as 0 through getInt.
        ItemId id = new ItemId( rs.getInt( "custom_item_id"  ) );
        String name = rs.getString( "name" );
        return new NamedItem( id, name );
    } //createItem

    @Override
    public final Object mapRow( ResultSet rs, int rowNum ) throws SQLException
    {
        return createItem( rs );
    } //mapRow
}
