package unnamed;

import com.pelvebex.jetprof.persist.app.ConfItem;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Loads ConfItem instances from rows that contain a ConfItem data set
 */
public final class ConfItemRowMapper implements RowReader {
  
  /**
   * The app data context
   */
  private AppDataContext context;
  
  /**
   * Each row becomes a ConfItem made from the name and value columns and is saved at once; the row
   * index is not used.
   */
  @Override
  public final void readRow(final ResultSet resultSet, final int row)
      throws SQLException {
    final ConfItem item = new ConfItem();
    item.key = resultSet.getString("name");
    item.value = resultSet.getString("value");
    item.save();
  }
}
