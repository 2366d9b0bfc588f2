/*
 * Callback that handles one ResultSet row along with its row number and returns nothing.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RowReader {
  public void readRow(ResultSet rs, int rowNum) throws SQLException;
}
