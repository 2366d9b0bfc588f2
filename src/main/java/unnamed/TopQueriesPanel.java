/*
 * Shows the top queries in a table, with a filter field above it and an explain entry in the
 * table's popup menu. buildUi builds the layout after injection and then subscribes to events. A
 * visibility event reloads at once if the panel is showing, and otherwise marks it stale so that
 * the next setVisible(true) reloads. Each reload runs a RangeQueryJob with progress shown and
 * hands the resulting rows to the table model.
 */
package unnamed;

import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Panel listing the top queries, with a filter field above the table and a popup menu entry
 * acting on the selected row.
 */
public class TopQueriesPanel extends DataPanel {
    private static final int MAX_ROWS = 100; 

    private TopQueriesTableModel model;
    
    /**
     * Starts true, so the first showing of the panel loads data. It is set true again when an
     * event arrives while the panel is hidden.
     */
    private boolean needsLoad = true;
    
    License listener;
    FilterPanel filterField;


    @Injectable
    public void setListener(License dispatcher) {
        this.listener = dispatcher;
    }


    @InitMethod
    public void buildUi() {
    	TruncatingTable table;
        model = new TopQueriesTableModel(this);
        
        this.setLayout(new MigLayout("fill, insets 0"));
        table = new TruncatingTable(model);
        final JMenuItem item;
        item = new JMenuItem(Messages.getString("menu.explain"));
        item.addActionListener(this.explainController.createExplainListener(table));
        // The explain item is enabled only while a row is selected. The direct setEnabled call
        // below sets its state before any selection event arrives.
        table.getSelectionModel().addListSelectionListener(new SelectionEnabler(item, table));
        item.setEnabled(!table.getSelectionModel().isSelectionEmpty());
        table.getComponentPopupMenu().add(item);
        table.setDefaultRenderer(Double.class, new ProgressCellRenderer());
        table.setDefaultRenderer(QueryRating.class, this.ratingRenderer);
        table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());
        
        table.addMouseListener(this.explainController.createRowMouseListener(6));
        table.addMouseListener(new CellMouseHandler());

        JScrollPane scroll;
        scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(new HeaderLabel(Messages.getString("dlg.TopQueriesPanel.info")), "growx, wrap");
        this.filterField = new FilterPanel();
        this.filterField.changeListener = new ChangeForwarder(this);
        this.add(this.filterField, "align right, wrap");
        this.add(scroll, "grow");

        // Subscribing last means any event delivered from here on finds the model and table
        // already built.
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }
    @EventSubscriber(eventClass = VisibilityEvent.class)
    public void onRefresh(VisibilityEvent e) {
        if (isVisible()) {
            reload();
        }
        else {
            needsLoad = true;
        }
    }




    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        // Only a stale panel reloads when it becomes visible; showing an up-to-date panel runs no
        // query.
        if (b && needsLoad) {
            reload();
        }
    }


    /*
     * Fetches the rows through a load job and puts them into the table model.
     */
    final void reload() {
        // Cleared before the job runs, so only a later event while the panel is hidden makes it
        // stale again.
        needsLoad = false;
        List rows = (List) SwingTasks.postJobWithProgress(
                new RangeQueryJob(this));
        model.setRows(rows);
    }
    /**
     * Builds the same table, popup item, renderers, filter field and layout as buildUi, but for
     * the given model. Unlike buildUi, it neither subscribes to events nor stores the model in the
     * model field.
     */
    private void layoutTable(TopQueriesTableModel model) {
    	this.setLayout(new MigLayout("fill, insets 0"));
        TruncatingTable table = new TruncatingTable(model);
        final JMenuItem item;
        item = new JMenuItem(Messages.getString("menu.explain"));
        item.addActionListener(explainController.createExplainListener(table));
        table.getSelectionModel().addListSelectionListener(new SelectionEnabler(item, table));
        item.setEnabled(!table.getSelectionModel().isSelectionEmpty());
        table.getComponentPopupMenu().add(item);
        table.setDefaultRenderer(Double.class, new ProgressCellRenderer());
        table.setDefaultRenderer(QueryRating.class, ratingRenderer);
        table.setDefaultRenderer(Long.class, new SecondsCellRenderer());
        table.setDefaultRenderer(LinkLabel.class, new LabelCellRenderer());
        
        table.addMouseListener(explainController.createRowMouseListener(6));
        table.addMouseListener(new CellMouseHandler());

        JScrollPane scroll;
        scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.add(new HeaderLabel(Messages.getString("dlg.TopQueriesPanel.info")), "growx, wrap");
        this.filterField = new FilterPanel();
        this.filterField.changeListener = new ChangeForwarder(this);
        this.add(this.filterField, "align right, wrap");
        this.add(scroll, "grow");
    }

}
