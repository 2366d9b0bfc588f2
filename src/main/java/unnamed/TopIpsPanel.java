package unnamed;

import java.util.List;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * 显示最活跃的IP.
 */
public class TopIpsPanel extends AbstractPieChartPanel {

	/**
	 * 最大行数.
	 */
	private static final int MAX_ROWS = 200;

	/**
	 * 服务类.
	 */
	TimeRangeModel timeRangeModel;

	/**
	 * 缓存存储.
	 */
	ReportQueries reportQueries;

	/**
	 * 表示当前IP的表.
	 */
	private TopIpsTableModel ipTable;

	/**
	 * 是否需要读取新的值.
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
		initialize(Messages.getString("dlg.topips.title"), ipTable);

		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	/**
	 * 可见时重新读取IP, 否则标记为需要读取.
	 */
	@EventSubscriber(eventClass = VisibilityEvent.class)
	public void onRefresh(VisibilityEvent event) {
		if (isVisible()) {
			loadIps();
		} else {
			needsLoad = true;
		}
	}


	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);

		if (aFlag && needsLoad) {
			loadIps();
		}
	}

	private void loadIps() {
		// Clears the flag before loading, so a refresh that arrives during the load marks the data
		// stale again.
		needsLoad = false;
		ipTable.setRows((List<HostHit>) SwingTasks.postJobWithProgress(new TopIpsJob(this)));
	}

}
