/*
 * Table model over Measurement rows with four columns: a 1-based row number, the key's info text,
 * the value and the timestamp; column widths, classes and names are listed in that same order.
 */
package unnamed;

final class StateTableModel extends ListTableModel {

  private StateTableModel(byte marker) {}

  @Override
  public final String getColumnWidths() {
    return "[47:47:67][100:250:2000][70:120:200][70:90:200]";
  }

  @Override
  public final Object getValueAt(int rowIndex, int columnIndex) {
    // Rows are assumed non-null; unlike LockedQueriesTableModel there is no null check.
    Measurement m = (Measurement) getRow(rowIndex);
    switch (columnIndex) {
      case INDEX_ROW:
        return Integer.valueOf(rowIndex + 1);
      case INDEX_NAME:
        return m.key.getInfo();
      case INDEX_COUNT:
        return m.value;
      case INDEX_TOTAL:
        return m.timestamp;
      default:
        throw new IllegalArgumentException("Invalid columnIndex " +
                                           columnIndex);
    }
  }

  @Override
  protected final Class[] getColumnClasses() {
    // Each class must match what getValueAt returns for the same index.
    return new Class[] {Integer.class, String.class, Double.class, Long.class};
  }

  @Override
  protected final String[] getColumnNames() {
    // The count and timestamp columns reuse the threads and total-time header keys.
    return new String[] {"#", Messages.getString("dlg.toplist.state"),
        Messages.getString("dlg.toplist.threads"),
        Messages.getString("dlg.toplist.totaltime")
    };
  }

  StateTableModel() {
    // The marker argument is ignored; it only separates the private constructor from this one.
    this((byte) 0);
  }

  private static final int INDEX_ROW = 0;
  private static final int INDEX_NAME = 1;
  private static final int INDEX_COUNT = 2;
  private static final int INDEX_TOTAL = 3;
  private TopStatesPanel panel;
}
