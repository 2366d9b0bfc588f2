package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Shows the most active IPs.
 */
public class TopIpsPanel extends AbstractPieChartPanel {

	/**
	 * Maximum number of rows.
	 */
	private static final int MAX_ROWS = 200;

	/**
	 * The time range model.
	 */
	TimeRangeModel timeRangeModel;

	/**
	 * The report queries.
	 */
	ReportQueries reportQueries;

	/**
	 * The table model of the IPs.
	 */
	private TopIpsTableModel ipTable;

	/**
	 * Whether new values must be loaded.
	 */
	private boolean needsLoad = true;

	@Injectable
	public void setReportQueries(ReportQueries reportQueries) {
		this.reportQueries = reportQueries;
	}

	@Injectable
	public void setTimeRangeModel(TimeRangeModel timeRangeModel) {
		this.timeRangeModel = timeRangeModel;
	}

	@Override
	protected final String getTitleKey() {
		return "dlg.TopIpsPanel.info";
	}

	@InitMethod
	public void build() {
		ipTable = new TopIpsTableModel();
		// ipTable must exist before initialize receives it.
		initialize(Messages.getString("dlg.topips.title"), ipTable);

		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	/**
	 * Reloads the IPs when visible; otherwise marks them to be loaded.
	 */
	@EventSubscriber(eventClass = VisibilityEvent.class)
	public void onRefresh(VisibilityEvent event) {
		// While hidden, only the flag is set, and setVisible loads later.
		if (isVisible()) {
			loadIps();
		} else {
			needsLoad = true;
		}
	}


	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);

		// Loads only when marked stale, so showing the panel again without a refresh does not
		// reload.
		if (aFlag && needsLoad) {
			loadIps();
		}
	}

	private void loadIps() {
		// Clears the flag before loading, so a refresh that arrives during the load marks the data
		// stale again.
		needsLoad = false;
		// The cast assumes topHosts returns HostHit rows.
		ipTable.setRows((List<HostHit>) SwingTasks.postJobWithProgress(new TopIpsJob(this)));
	}

}
