package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base panel with injected services and helpers for truncated query texts
 */
public class DataPanel extends JPanel {
    private static int MAX_LENGTH = 10000;
    private Logger log;
    protected QueryExampleDao dbSource;
    protected QueryTextDialog resultSource;
    private QueryCache cacheLookup;
    protected TimeRangeModel connectionInfo;
    protected ReportQueries statsSource;
    protected ExplainController commandSink;
    protected RatingCellRenderer settings;

    public DataPanel() {
        super();
        Logger.getLogger(getClass());
    }

    @Injectable
    public void setCacheLookup(QueryCache source) {
        this.cacheLookup = source;
    }

    @Injectable
    public void setResultSource(QueryTextDialog source) {
        this.resultSource = source;
    }

    @Injectable
    public void setDbSource(QueryExampleDao dbSource) {
        this.dbSource = dbSource;
    }

    /**
     * Returns null when no stored example exists for the id. Otherwise returns the query text
     * shortened by SqlSimplifier to the given length. dbSource must already be injected.
     */
    protected final String formatRowValue(QueryExampleId id, int length) {
        QueryExample row;
        if ((row = dbSource.findById(id, true)) != null) {
            return SqlSimplifier.truncate(row.getQueryText(), length);
        }
        return null;
    }

    protected final String formatCachedValue(QueryId id, int length) {
        TrackedString detail;
        // The lookup result is cast to TrackedString, so any other entry type throws
        // ClassCastException. A missing entry yields null.
        if ((detail = (TrackedString) cacheLookup.getById(id)) != null) {
            return SqlSimplifier.truncate(detail.getText(), length);
        }
        return null;
    }

    @Injectable
    public void setSettings(RatingCellRenderer settings) {
        this.settings = settings;
    }

    @Injectable
    public void setCommandSink(ExplainController commandSink) {
        this.commandSink = commandSink;
    }


    @Injectable
    public void setStatsSource(ReportQueries source) {
        this.statsSource = source;
    }

    @Injectable
    public void setConnectionInfo(TimeRangeModel conn) {
        this.connectionInfo = conn;
    }


    /**
     * Each call builds a new listener that holds this panel and the given row. Listeners are not
     * reused.
     */
    protected final ActionListener newRowListener(QueryExample row) {
        return new ShowMarkListener(this, row);
    }

    /**
     * Like newRowListener, but keyed by a cached query id instead of a loaded row.
     */
    protected final ActionListener newCacheListener(QueryId id) {
        return new ShowStateListener(this, id);
    }
}
