/*
 * Shows HostHit rows as a three-column table: a one-based rank taken from the row position, the
 * host label, and the ratio.
 */
package unnamed;

/**
 * Table model of the top IPs: rank, IP and threads.
 */
final class TopIpsTableModel extends ListTableModel {
    private TopIpsPanel panel;

    @Override
    public final String getColumnWidths() {
        return "[47:47:67][100:250:2000][70:120:200]";
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        HostHit sample = (HostHit) getRow(rowIndex);
        switch (columnIndex) {
            case 0:
                // The rank comes from the row index, so row 0 shows 1, and it follows whatever
                // order the rows are in.
                return rowIndex + 1;
            case 1:
                return sample.host.label;
            case 2:
                return sample.ratio;
            default:
                throw new IllegalArgumentException("Invalid columnIndex "
                        + columnIndex);
        }
    }

    @Override
    protected final Class[] getColumnClasses() {
        // These classes must match, column by column, the values getValueAt returns.
        return new Class[] { Integer.class, String.class, Double.class };
    }

    @Override
    protected final String[] getColumnNames() {
        return new String[] { "#", Messages.getString("dlg.toplist.ip"),
                              Messages.getString("dlg.toplist.threads") };
    }
}
