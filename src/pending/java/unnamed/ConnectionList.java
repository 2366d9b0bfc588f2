package unnamed;

import java.util.List;

/**
 * 显示最活跃的IP.
 */
public class ConnectionList extends BaseTablePanel {

	/**
	 * 最大行数.
	 */
	private static final int MAX_ROWS = 200;

	/**
	 * 服务类.
	 */
	Service service;

	/**
	 * 缓存存储.
	 */
	CacheStore ipFilter;

	/**
	 * 表示当前IP的表.
	 */
	private IpTable ipTable;

	/**
	 * 是否需要读取新的值.
	 */
	private boolean needsLoad = true;

	@Inject
	public void setIpFilter(CacheStore ipFilter) {
		this.ipFilter = ipFilter;
	}

	@Inject
	public void setService(Service service) {
		this.service = service;
	}

	@Override
	protected final String getTitleKey() {
		return "dlg.TopIpsPanel.info";
	}

	@PostConstruct
	public void build() {
		ipTable = new IpTable();
		initialize(Messages.getString("dlg.topips.title"), ipTable);

		EventBus.subscribeAnnotated(this);
	}

	/**
	 * 可见时重新读取IP, 否则标记为需要读取.
	 */
	public void onRefresh(HostEvent event) {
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
		ipTable.setRows((List<IpActivity>) Queries.postJobWithProgress(new TopIpsLoader(this)));
	}

}
