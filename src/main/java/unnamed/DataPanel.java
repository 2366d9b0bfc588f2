/*
 * Serves as a Swing panel base that gets its services through @Injectable setters and gives
 * subclasses helpers for showing query text. The two format helpers look a query up, either as a
 * stored example through exampleDao or as a cached entry in queryCache, and cut its text to a
 * given length with SqlSimplifier. Each returns null when nothing is found. The listener factories
 * pass this panel, together with the row or id, to the listener classes.
 */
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
    protected QueryExampleDao exampleDao;
    protected QueryTextDialog queryTextDialog;
    private QueryCache queryCache;
    protected TimeRangeModel timeRangeModel;
    protected ReportQueries reportQueries;
    protected ExplainController explainController;
    protected RatingCellRenderer ratingRenderer;

    public DataPanel() {
        Logger.getLogger(getClass());
    }

    /**
     * queryCache has no getter, so formatCachedValue is its only reader in this class.
     */
    @Injectable
    public void setQueryCache(QueryCache source) {
        this.queryCache = source;
    }

    @Injectable
    public void setQueryTextDialog(QueryTextDialog source) {
        this.queryTextDialog = source;
    }

    @Injectable
    public void setExampleDao(QueryExampleDao exampleDao) {
        this.exampleDao = exampleDao;
    }

    /**
     * Returns null when no stored example exists for the id. Otherwise returns the query text
     * shortened by SqlSimplifier to the given length. exampleDao must already be injected.
     */
    protected final String formatRowValue(QueryExampleId id, int length) {
        QueryExample row;
        if ((row = exampleDao.findById(id, true)) != null) {
            return SqlSimplifier.truncate(row.getQueryText(), length);
        }
        return null;
    }

    /**
     * Casts the cache hit to TrackedString, so a cached value of any other type throws
     * ClassCastException, and a miss returns null. queryCache must be injected first, or the
     * lookup throws NullPointerException.
     */
    protected final String formatCachedValue(QueryId id, int length) {
        TrackedString detail;
        if ((detail = (TrackedString) queryCache.getById(id)) != null) {
            return SqlSimplifier.truncate(detail.getText(), length);
        }
        return null;
    }

    @Injectable
    public void setRatingRenderer(RatingCellRenderer ratingRenderer) {
        this.ratingRenderer = ratingRenderer;
    }

    @Injectable
    public void setExplainController(ExplainController explainController) {
        this.explainController = explainController;
    }


    @Injectable
    public void setReportQueries(ReportQueries source) {
        this.reportQueries = source;
    }

    @Injectable
    public void setTimeRangeModel(TimeRangeModel conn) {
        this.timeRangeModel = conn;
    }


    /**
     * Each call creates a new listener bound to this panel and the given row.
     */
    protected final ActionListener newRowListener(QueryExample row) {
        return new ShowExampleListener(this, row);
    }

    protected final ActionListener newCacheListener(QueryId id) {
        return new ShowQueryListener(this, id);
    }
}
