/*
 * Shows the slow queries in a table with an explain popup item, per-class cell renderers and a
 * filter field above it. Refreshing is lazy: a VisibilityEvent refreshes at once when the panel is
 * visible, otherwise it sets needsRefresh so the next setVisible(true) does it. refresh runs
 * SlowQueryJob through SwingTasks with progress and hands the resulting list to the QueryModel
 * that backs the table.
 */
package unnamed;

import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

/** Panel listing the slow queries. */
public class SlowQueriesPanel extends DataPanel {

    private static final int ROW_LIMIT = 100;

    private QueryModel queryModel;
    /**
     * Starts true so the first time the panel is shown it loads data.
     */
    private boolean needsRefresh = true;

    FilterPanel filterField;

    /**
     * Creates the model before the table that reads it, and subscribes to events only at the end,
     * after every component exists.
     */
    @InitMethod
    public void buildUi() {
        /* Data Objects */
        queryModel = new QueryModel(this);

        /* UI */
        this.setLayout(new MigLayout("fill, insets 0"));
        // The table is bound to queryModel, so setRows in refresh updates what it shows.
        final TruncatingTable queryTable = new TruncatingTable(queryModel);
        final JMenuItem explainItem;
        explainItem = new JMenuItem(Messages.getString("menu.explain")); // NOI18N
        explainItem.addActionListener(explainController.createExplainListener(queryTable));
        // The listener keeps the explain item enabled only while a row is selected; the setEnabled
        // call below sets the state before any selection event fires.
        queryTable.getSelectionModel().addListSelectionListener(
                new SlowQueriesSelectionEnabler(explainItem, queryTable));
        explainItem.setEnabled(!queryTable.getSelectionModel().isSelectionEmpty());
        queryTable.getComponentPopupMenu().add(explainItem);
        queryTable.setDefaultRenderer(QueryRating.class, ratingRenderer);
        queryTable.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        queryTable.setDefaultRenderer(LinkLabel.class,
                new LabelCellRenderer());
        queryTable.addMouseListener(explainController.createRowMouseListener(7));
        queryTable.addMouseListener(new CellMouseHandler());
        queryTable.setDefaultRenderer(Date.class, new DateTimeCellRenderer());

        /* Layout */
        JScrollPane scrollPane = new JScrollPane(queryTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(new HeaderLabel(Messages.getString("dlg.SlowQueriesPanel.info")), "growx, wrap"); // NOI18N
        filterField = new FilterPanel();
        // The handler is given this panel, so filter changes reach it.
        filterField.changeListener = new ChangeHandler(this);
        this.add(filterField, "align right, wrap");
        this.add(scrollPane, "grow");

        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onUpdate(final VisibilityEvent update) {
        // A hidden panel only records that its data is stale, and the work is deferred to
        // setVisible.
        if (this.isVisible()) {
            refresh();
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void setVisible(final boolean visibility) {
        // super runs first, so the panel is already visible when refresh runs.
        super.setVisible(visibility);
        if (visibility && needsRefresh) {
            refresh();
        }
    }

    final void refresh() {
        // Cleared before the job runs; a VisibilityEvent that arrives while the panel is hidden
        // sets it again.
        needsRefresh = false;
        final List queries = (List) SwingTasks.postJobWithProgress(new SlowQueryJob(this));
        queryModel.setRows(queries);
    }

    /** Builds the panel's layout around a table for the given model. */
    private void layoutTable(final QueryModel queryModel) {
        setLayout(new MigLayout("fill, insets 0"));
        final TruncatingTable queryTable = new TruncatingTable(queryModel);
        final JMenuItem explainItem;
        explainItem = new JMenuItem(Messages.getString("menu.explain")); // NOI18N
        explainItem.addActionListener(explainController.createExplainListener(queryTable));
        queryTable.getSelectionModel().addListSelectionListener(
                new SlowQueriesSelectionEnabler(explainItem, queryTable));
        explainItem.setEnabled(!queryTable.getSelectionModel().isSelectionEmpty());
        queryTable.getComponentPopupMenu().add(explainItem);
        queryTable.setDefaultRenderer(QueryRating.class, ratingRenderer);
        queryTable.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        queryTable.setDefaultRenderer(LinkLabel.class,
                new LabelCellRenderer());
        queryTable.addMouseListener(explainController.createRowMouseListener(7));
        queryTable.addMouseListener(new CellMouseHandler());
        queryTable.setDefaultRenderer(Date.class, new DateTimeCellRenderer());

        JScrollPane scrollPane = new JScrollPane(queryTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(new HeaderLabel(Messages.getString("dlg.SlowQueriesPanel.info")), "growx, wrap"); // NOI18N
        filterField = new FilterPanel();
        filterField.changeListener = new ChangeHandler(this);
        add(filterField, "align right, wrap");
        add(scrollPane, "grow");
    }
}
