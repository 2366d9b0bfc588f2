package unnamed;

/**
 * Table model of the locked queries, with nine columns indexed by the INDEX_ constants. It also
 * serves as an Evaluator and ExplainableProviderTableModel over the same SearchEntry rows.
 */
final class LockedQueriesTableModel extends ListTableModel implements Evaluator, ExplainableProviderTableModel
{

    private LockedQueriesTableModel(LockedQueriesPanel queriesPanel, byte marker)
    {
        context = queriesPanel;
    }

    @Override
    public final String getColumnWidths()
    {
        // One bracketed group per column, nine in all, matching the column count of
        // getColumnClasses and getColumnNames.
        return "[30:30:80][30:160:300][30:160:300][30:460:2000][30:40:150][40:70:150][70:100:200][70:120:200][70:80:200]";
    }

    @Override
    public final Object evaluate(int rowIndex, int columnIndex)
    {
        // The INDEX_QUERY column evaluates to text truncated to 10000 characters, taken from the
        // example when there is one. Every other column falls back to getValueAt.
        if(columnIndex == INDEX_QUERY)
        {
            SearchEntry searchentry;
            if((searchentry = (SearchEntry)getRow(rowIndex)) == null)
            {
                return null;
            }
            if(searchentry.example != null)
            {
                return context.formatRowValue(searchentry.example.getId(), 10000);
            } else
            {
                return context.formatCachedValue(searchentry.queryId, 10000);
            }
        } else
        {
            return getValueAt(rowIndex, columnIndex);
        }
    }

    @Override
    public final String getCellText(int rowIndex, int columnIndex)
    {
        SearchEntry searchentry;
        if((searchentry = (SearchEntry)getRow(rowIndex)) == null)
        {
            return null;
        }
        // Only the INDEX_RATING column has cell text, and only when the entry has an example
        // with a rating. Every other case yields null.
        if(columnIndex == INDEX_RATING && searchentry.example != null && searchentry.example.getRating() != null)
        {
            return searchentry.example.getRating().describe();
        } else
        {
            return null;
        }
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        SearchEntry searchentry;
        if((searchentry = (SearchEntry)getRow(rowIndex)) == null)
        {
            return null;
        }
        switch(columnIndex)
        {
            case INDEX_ROW:
                // Row numbers are shown 1-based, so row index 0 displays as 1.
                return Integer.valueOf(rowIndex + 1);

            case INDEX_USER:
                return searchentry.user.sortKey;

            case INDEX_SCHEMA:
                return searchentry.schema.name;

            case INDEX_QUERY:
                return searchentry.queryText;

            case INDEX_NORMALIZED:
                // A new LinkLabel and click listener are made on every call, so each repaint
                // builds fresh objects. The same holds for the example column.
                LinkLabel normalizedLink;
                (normalizedLink = new LinkLabel(Messages.getString("dlg.toplist.normalized"))).addClickListener(context.newCacheListener(searchentry.queryId));
                return normalizedLink;

            case INDEX_EXAMPLE:
                LinkLabel exampleLink;
                (exampleLink = new LinkLabel(Messages.getString("dlg.toplist.example"))).addClickListener(context.newRowListener(searchentry.example));
                return exampleLink;

            case INDEX_RATING:
                if(searchentry.example == null)
                {
                    return null;
                } else
                {
                    // May be null even when an example exists, if that example has no rating.
                    return searchentry.example.getRating();
                }

            // Columns 7 and 8 must return values of the Double and Long classes in
            // getColumnClasses, or the renderers the panel registers for those classes are not
            // used.
            case INDEX_THREADS:
                return searchentry.weight;

            case INDEX_TOTAL:
                return searchentry.totalMillis;
        }
        // Reached only for a columnIndex outside 0..8.
        throw new IllegalArgumentException("Invalid columnIndex " + columnIndex);
    }

    @Override
    protected final Class[] getColumnClasses()
    {
        // Order must match the INDEX_ constants and getColumnNames, one entry per column.
        return new Class[] {
            Integer.class, String.class, String.class, String.class, LinkLabel.class, LinkLabel.class, QueryRating.class, Double.class, Long.class
        };
    }

    @Override
    protected final String[] getColumnNames()
    {
        // Columns 4 and 5 have empty headers because they hold link labels.
        return (new String[] {
            "#", Messages.getString("dlg.toplist.user"), Messages.getString("dlg.toplist.schema"), Messages.getString("dlg.toplist.query"), "", "", Messages.getString("dlg.toplist.rating"), Messages.getString("dlg.toplist.threads"), Messages.getString("dlg.toplist.totaltime")
        });
    }

    /**
     * Side effect: when the entry has an example, it is resolved again through the lookup and
     * stored back into the row. A row with no example uses its query id's text, truncated at
     * Integer.MAX_VALUE, which effectively means no limit.
     */
    @Override
    public final ExplainableQuery getItem(int index)
    {
        String text = null;
        SearchEntry entry;
        // The row must exist; unlike getValueAt, this method does not handle a null row.
        if((entry = (SearchEntry)getRow(index)).example != null)
        {
            // The lookup result replaces the row's example and must not be null, because its text
            // is read at once.
            entry.example = context.exampleDao.findById(entry.example.getId(), true);
            text = entry.example.getQueryText();
        } else
        {
            text = context.formatCachedValue(entry.queryId, Integer.MAX_VALUE);
        }
        // ExplainController hands the schema name and text to the dialog unchanged.
        return new ExplainableQuery(text, entry.schema.name, entry.example);
    }

    /**
     * Column indexes 0 to 8; getColumnClasses, getColumnNames and getColumnWidths list their
     * entries in this same order.
     */
    private static final int INDEX_ROW = 0;
    private static final int INDEX_USER = 1;
    private static final int INDEX_SCHEMA = 2;
    private static final int INDEX_QUERY = 3;
    private static final int INDEX_NORMALIZED = 4;
    private static final int INDEX_EXAMPLE = 5;
    private static final int INDEX_RATING = 6;
    private static final int INDEX_THREADS = 7;
    private static final int INDEX_TOTAL = 8;
    /**
     * The panel supplies the text formatting, the link listeners and the example lookup that the
     * cells use.
     */
    private LockedQueriesPanel context;

    /**
     * Package-level entry point that delegates to the private constructor. The byte argument is
     * ignored.
     */
    LockedQueriesTableModel(LockedQueriesPanel controller)
    {
        this(controller, (byte)0);
    }
}
