package unnamed;

/**
 * 开始初始化系统.
 */
public final class ServiceContainer extends BaseContext {

	/**
	 * 用单例模式
	 */
	private static ServiceContainer instance;

	/**
	 * The single shared instance is set, read and cleared only through these static methods;
	 * nothing here synchronizes them.
	 */
	@Observed
	public static void setInstance(final ServiceContainer sc) {
		instance = sc;
	}

	@Observed
	@Deprecated
	public static ServiceContainer getInstance() {
		return instance;
	}

	@Observed
	public static void clearInstance(){
		instance = null;
	}

	/**
	 * 初始化基础框架.
	 */
	@Override
	protected final void configure() {
		registerDataServices();
		registerQueryServices();
		registerUiServices();
		injectDependencies();
	}

	/**
	 * 注册服务模块.
	 */
	private void injectDependencies() {
		// Registered after the UI classes.
		registerClass(Recorder.class);
		registerClass(StatusSnapshotter.class);
		registerClass(hehe.class);
		registerClass(QueryLogCollector.class);
		registerClass(QueryStatsTracker.class);
	}

	/**
	 * 注册UI模块.
	 */
	private void registerUiServices() {
		registerClass(MainWindow.class);
		registerClass(MainMenuBar.class);
		registerClass(ElapsedLabelPanel.class);
		registerClass(ContentPanel.class);
		registerClass(MainToolBar.class);
		registerClass(TimeBrowserPanel.class);
		registerClass(TopListsPanel.class);
		registerClass(TopQueriesPanel.class);
		registerClass(ModelOwner.class);
		registerClass(WindowContext.class);
		registerClass(TopUsersPanel.class);
		registerClass(ConnectionList.class);
		registerClass(TopStatesPanel.class);
		registerClass(Tab.class);
		registerClass(QueriesPanel.class);
		registerClass(Dialog2.class);
		registerClass(ConnectDialog.class);
		registerClass(SettingsPanel.class);
		registerClass(UpdatesDialog.class);
		registerClass(LicenseDialog.class);
		registerClass(ChangelogDialog.class);
		registerClass(LineChartSettingsDialog.class);
		registerClass(Owner.class);
		registerClass(QueryTextDialog.class);
		registerClass(RatingCellRenderer.class);
	}

	/**
	 * 注册数据存储模块.
	 */
	private void registerDataServices() {
		registerClass(Service.class);
		registerClass(Owner2.class);
		registerClass(SeriesManager.class);
		registerClass(UpdateInfo.class);
		registerClass(DownloadProgress.class);
		registerClass(StatusModel.class);
		registerClass(ProgressState.class);
		registerClass(HostProvider.class);
		registerClass(ExitController.class);
		registerClass(ServiceComponent.class);
		registerClass(Subscriber.class);
		registerClass(UpdateChecker.class);
		registerClass(DataSourceFactory.class);
		registerClass(LicenseValidator.class);
		registerClass(LicenseChecker.class);
		registerClass(CoreService.class);
		registerClass(Profiler.class);
		registerClass(XService.class);
		registerClass(ComStatus.class);
		registerClass(ConsProvider.class);
		registerClass(ReportType17.class);
		registerClass(ScanPercentageMetric.class);
		registerClass(HandlerReadVariables.class);
		registerClass(HandlerWriteStatistics.class);
		registerClass(InnodbCacheStats.class);
		registerClass(InnodbDiskStatus.class);
		registerClass(IpProvider.class);
		registerClass(LocksReport.class);
		registerClass(MasterNode.class);
		registerClass(MyIsamCacheStat.class);
		registerClass(NetStatsProvider.class);
		registerClass(QCacheStatistics.class);
		registerClass(ReportType19.class);
		registerClass(SchemaListNode.class);
		registerClass(SlaveLoadSource.class);
		registerClass(StatesStat.class);
		registerClass(ReportType7.class);
		registerClass(TempTablesMetric.class);
		registerClass(ReportType20.class);
		registerClass(ReportType8.class);
		registerClass(ReportRegistry.class);
	}

	/**
	 * 注册数据库模块.
	 */
	private void registerQueryServices() {
		registerClass(ConnectionStore.class);
		registerClass(SummaryDao.class);
		registerClass(SlowQueryStore.class);
		registerClass(OpenTableSnapshotStore.class);
		registerClass(Aggregator.class);
		registerClass(MonitorDao.class);
		registerClass(SlowQueryMonitor.class);
		registerClass(MonitorService.class);
		registerClass(OpenTableSnapshotDao.class);
		registerClass(LogItemDao.class);
		registerClass(CustomItemStore.class);
		registerClass(OpenTableDao.class);
		registerClass(QueryExampleDao.class);
		registerClass(ConnectionHolder.class);
		registerClass(StatusVarEnabledDao.class);
		registerClass(SlowQueryDao.class);
		registerClass(CacheStore.class);
		registerClass(DataPurger.class);
		registerClass(DataSourceProvider.class);
	}

	public final LicenseDialog creationOrder() {
		// Each getter below returns the bean registered for that class; the cast fails if a bean
		// of some other type sits under that key.
		return (LicenseDialog) getBean(LicenseDialog.class);
	}

	private LogAppender findLogAppender() {
		// LogAppender is not registered in configure, so it must come from elsewhere.
		return (LogAppender) getBean(LogAppender.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final MainWindow describe() {
		return (MainWindow) getBean(MainWindow.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final StartupListener getStartupListener() {
		// StartupListener is not registered in configure either.
		return (StartupListener) getBean(StartupListener.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final LicenseChecker getLicenseChecker() {
		return (LicenseChecker) getBean(LicenseChecker.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final Profiler getProfiler() {
		return (Profiler) getBean(Profiler.class);
	}
}
