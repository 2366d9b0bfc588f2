/*
 * Shows a table of locked queries whose rows are reloaded through a progress job while the panel
 * is visible, or deferred until it next becomes visible. needsRefresh is the shared flag: a
 * VisibilityEvent that arrives while the panel is hidden sets it, and setVisible(true) consumes
 * it. buildUi must run first, since it creates the model that refreshQueries fills.
 */
package unnamed;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

public class LockedQueriesPanel extends DataPanel
{
    private static final int MAX_ROWS = 100;

    private LockedQueriesTableModel queryModel;

    private boolean needsRefresh = true;

    FilterPanel filterField;

    @InitMethod
    public void buildUi()
    {
        this.queryModel = new LockedQueriesTableModel(this);
        this.buildLayout(this.queryModel);
        // Subscribes only after the model exists, so an event cannot reach refreshQueries while
        // the model is still null.
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onRefresh(VisibilityEvent visibilityEvent) {
        if (this.isVisible()) {
            refreshQueries();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && needsRefresh) {
            this.refreshQueries();
        }
    }

    final void refreshQueries() {
        // Cleared before the job runs, so a later setVisible(true) does not load the same rows
        // again.
        needsRefresh = false;
        List rows = (List) SwingTasks.postJobWithProgress( new WindowRangeQueryJob(this));
        this.queryModel.setRows(rows);
    }

    private void buildLayout(LockedQueriesTableModel model) {
        this.setLayout(new MigLayout("fill, insets 0"));
        TruncatingTable table = new TruncatingTable(model);
        JMenuItem explainItem;
        (explainItem = new JMenuItem(Messages.getString("menu.explain"))).addActionListener(this.explainController.createExplainListener(table));
        table.getSelectionModel().addListSelectionListener(new SelectionMenuToggle(explainItem, table));
        // Sets the starting state, because the selection listener only reacts to later changes.
        explainItem.setEnabled(!table.getSelectionModel().isSelectionEmpty());
        table.getComponentPopupMenu().add(explainItem);
        table.setDefaultRenderer(Double.class, new ProgressCellRenderer());
        table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        table.setDefaultRenderer(QueryRating.class, this.ratingRenderer);
        table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());
        table.addMouseListener(this.explainController.createRowMouseListener(6));
        table.addMouseListener(new CellMouseHandler());
        // With no horizontal scroll bar, the table is fitted to the width of the panel.
        JScrollPane scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(new HeaderLabel(Messages.getString("dlg.TopLockedQueriesPanel.info")), "growx, wrap");
        this.filterField = new FilterPanel();
        // Edits in the filter field reach this panel through RangeChangeListener.
        this.filterField.changeListener = new RangeChangeListener(this);
        this.add(this.filterField, "align right, wrap");
        this.add(scrollPane, "grow");
    }
}
