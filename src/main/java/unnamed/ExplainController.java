/*
 * Lets a user explain the query behind a table row and rate it. The listeners made here are given
 * this controller. explainRow takes the row's ExplainableQuery from the table model and shows an
 * information message when there is none. Otherwise it opens the explain dialog and reads its
 * result. When both a rating and a stored query example exist, the example gets the rating and the
 * current date and is saved through an UpdateQueryExampleJob, and the status model is marked
 * dirty. The collaborators come from the @Injectable setters and must be set first.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class ExplainController
{
    private Logger log;
    QueryExampleDao historyStore;
    private StatusModel viewHandler;
    
    private ExplainDialog explainDialog;
    
    public ExplainController() {
        Logger.getLogger(this.getClass());
    }
    
    @Injectable
    public void setViewHandler(final StatusModel viewHandler) {
        this.viewHandler = viewHandler;
    }
    
    @Injectable
    public void setHistoryStore(final QueryExampleDao queryExampleDao) {
        this.historyStore = queryExampleDao;
    }
    
    
    
    @Injectable
    public void setExplainDialog(final ExplainDialog explainDialog) {
        this.explainDialog = explainDialog;
    }
    
    public final MouseListener createRowMouseListener(final int buttons) {
        return new ColumnClickListener(this, buttons);
    }
    
    /**
     * Only tables whose model is an ExplainableProviderTableModel are accepted, so an unsupported
     * table fails here instead of on a later click.
     */
    public final ActionListener createExplainListener(final JTable table) {
        if (!(table.getModel() instanceof ExplainableProviderTableModel)) {
            throw new IllegalArgumentException("The JTable " + table.getClass().getSimpleName() + "'s model must implement ExplainableProviderTableModel");
        }
        return new TableSelectionListener(this, table);
    }
    
    /**
     * The table model must be both an ExplainableProviderTableModel and an AbstractTableModel, or
     * a cast throws ClassCastException; row n is redrawn in both branches, even when nothing was
     * explainable.
     */
    public final void explainRow(final JTable table, final int n) {
        final ExplainableProviderTableModel itemProvider = (ExplainableProviderTableModel)table.getModel();
        final ExplainableQuery item = itemProvider.getItem(n);
        if (item == null) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.notexplainable.text"), Messages.getString("err.notexplainable.title"), JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            this.explainDialog.openQuery(item.schemaName, item.queryText);
            // The result is read right after openQuery returns; a null result, or an item with no
            // stored example, leaves the example and the dirty flag unchanged.
            final QueryRating result = this.explainDialog.result;
            final QueryExample example = item.example;
            if (result != null && example != null) {
                // The example is changed in memory before the job is posted, so the job saves the
                // new rating and date.
                example.setRating(result);
                example.setRateDate(new Date());
                SwingTasks.postJobWithProgress(new UpdateQueryExampleJob(this, example));
                this.viewHandler.setDirty(true);
            }
        }
        ((AbstractTableModel)table.getModel()).fireTableRowsUpdated(n, n);
    }
    
    /**
     * Same steps as the else branch of explainRow for an item already fetched, but no table row is
     * redrawn.
     */
    private void explain(final ExplainableQuery item) {
        if (item == null) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.notexplainable.text"), Messages.getString("err.notexplainable.title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        this.explainDialog.openQuery(item.schemaName, item.queryText);
        final QueryRating result = this.explainDialog.result;
        final QueryExample example = item.example;
        if (result != null && example != null) {
            example.setRating(result);
            example.setRateDate(new Date());
            SwingTasks.postJobWithProgress(new UpdateQueryExampleJob(this, example));
            this.viewHandler.setDirty(true);
        }
    }
    
    /**
     * Posts the same save job as explainRow without touching the rating, the date or the dirty
     * flag.
     */
    private void saveRecord(final QueryExample queryExample) {
        SwingTasks.postJobWithProgress(new UpdateQueryExampleJob(this, queryExample));
    }
}
