/*
 * Sets up the application's bean container by registering bean classes in four groups, and offers
 * typed lookups for a few beans through getBean. A static field holds one shared container that
 * callers set, read and clear explicitly; nothing in this class assigns it on its own. configure
 * calls the four registration helpers, each of which only calls registerClass. The getters cast
 * whatever getBean returns to the requested type.
 */
package unnamed;

/**
 * Bean container of the application: registers the beans that make up the system.
 */
public final class ServiceContainer extends BeanContainer {

	/**
	 * The single shared instance.
	 */
	private static ServiceContainer instance;

	/**
	 * Replaces the shared container; a later call overwrites the earlier one without any check.
	 */
	@Observed
	public static void setInstance(final ServiceContainer sc) {
		instance = sc;
	}

	/**
	 * Returns null before setInstance has been called and again after clearInstance.
	 */
	@Observed
	@Deprecated
	public static ServiceContainer getInstance() {
		return instance;
	}

	/**
	 * Resets the shared reference, so getInstance returns null until setInstance runs again.
	 */
	@Observed
	public static void clearInstance(){
		instance = null;
	}

	/**
	 * Registers the bean classes of all modules.
	 */
	@Override
	protected final void configure() {
		// Calls the helpers in the order data, query, UI, recording, which differs from the order
		// in which they are declared below.
		registerDataServices();
		registerQueryServices();
		registerUiServices();
		registerRecordingServices();
	}

	/**
	 * Registers the recording services.
	 */
	private void registerRecordingServices() {
		// Registers the five recording classes; RecordingJob itself is registered with the data
		// services.
		registerClass(Recorder.class);
		registerClass(StatusSnapshotter.class);
		registerClass(SampleQueue.class);
		registerClass(QueryLogCollector.class);
		registerClass(QueryStatsTracker.class);
	}

	/**
	 * Registers the UI modules.
	 */
	private void registerUiServices() {
		// Registers 26 UI classes: the frame, menu and tool bars, the top-list panels, the dialogs
		// and a table cell renderer.
		registerClass(ExplainController.class);
		registerClass(MainFrame.class);
		registerClass(MainMenuBar.class);
		registerClass(ElapsedLabelPanel.class);
		registerClass(ContentPanel.class);
		registerClass(MainToolBar.class);
		registerClass(TimeBrowserPanel.class);
		registerClass(TopListsPanel.class);
		registerClass(TopQueriesPanel.class);
		registerClass(TopTablesPanel.class);
		registerClass(TopSchemasPanel.class);
		registerClass(TopUsersPanel.class);
		registerClass(TopIpsPanel.class);
		registerClass(TopStatesPanel.class);
		registerClass(SlowQueriesPanel.class);
		registerClass(LockedQueriesPanel.class);
		registerClass(AboutDialog.class);
		registerClass(ConnectionSettingsDialog.class);
		registerClass(RecordingSettingsDialog.class);
		registerClass(UpdatesDialog.class);
		registerClass(LicenseDialog.class);
		registerClass(ChangelogDialog.class);
		registerClass(LineChartSettingsDialog.class);
		registerClass(ExplainDialog.class);
		registerClass(QueryTextDialog.class);
		registerClass(RatingCellRenderer.class);
	}

	/**
	 * Registers the data storage modules.
	 */
	private void registerDataServices() {
		// Registers 43 classes; besides storage, this group includes controllers, recording
		// handlers and many metric providers.
		registerClass(TimeRangeModel.class);
		registerClass(ChartController.class);
		registerClass(SeriesManager.class);
		registerClass(ChartDataProvider.class);
		registerClass(UpdateDialogController.class);
		registerClass(TransferCounter.class);
		registerClass(Updater.class);
		registerClass(StatusModel.class);
		registerClass(ProgressState.class);
		registerClass(HostCache.class);
		registerClass(ExitController.class);
		registerClass(StartRecordingHandler.class);
		registerClass(StopRecordingHandler.class);
		registerClass(UpdateChecker.class);
		registerClass(DataSourceFactory.class);
		registerClass(LicenseValidator.class);
		registerClass(LicenseChecker.class);
		registerClass(ChartRefresher.class);
		registerClass(RecordingJob.class);
		registerClass(ReportGenerator.class);
		registerClass(ComStatus.class);
		registerClass(ConsProvider.class);
		registerClass(PollingCostStats.class);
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
		registerClass(QuestionsStatus.class);
		registerClass(SchemaProvider.class);
		registerClass(SlaveLoadSource.class);
		registerClass(StatesStat.class);
		registerClass(TableUsageStats.class);
		registerClass(TempTablesMetric.class);
		registerClass(ThreadsStatus.class);
		registerClass(UserThreadsStats.class);
		registerClass(ReportRegistry.class);
	}

	/**
	 * Registers the database modules.
	 */
	private void registerQueryServices() {
		// Registers 17 classes, among them StateCache, TableCache, UserCache and the DAOs.
		registerClass(CommandDao.class);
		registerClass(SchemaTable.class);
		registerClass(TableCache.class);
		registerClass(UserCache.class);
		registerClass(ProjectSettings.class);
		registerClass(StatusVarCache.class);
		registerClass(StateCache.class);
		registerClass(ReportQueries.class);
		registerClass(OpenTableSnapshotDao.class);
		registerClass(LogItemDao.class);
		registerClass(CustomItemDao.class);
		registerClass(QueryCache.class);
		registerClass(QueryExampleDao.class);
		registerClass(StatusVarEnabledDao.class);
		registerClass(SlowQueryDao.class);
		registerClass(DataPurger.class);
		registerClass(DataSourceProvider.class);
	}

	/**
	 * The cast throws ClassCastException if getBean returns an object that is not a LicenseDialog.
	 */
	public final LicenseDialog getLicenseDialog() {
		return (LicenseDialog) getBean(LicenseDialog.class);
	}

	private BugReportAppender findLogAppender() {
		// BugReportAppender is not registered in configure, so it must come from elsewhere.
		return (BugReportAppender) getBean(BugReportAppender.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final ExplainController getExplainController() {
		// Like the other getters, looks the bean up by its class object and casts it;
		// ExplainController is registered in registerUiServices.
		return (ExplainController) getBean(ExplainController.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final AppSettings getKvService() {
		// AppSettings is not registered in configure either; the start adds it with addBean.
		return (AppSettings) getBean(AppSettings.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final LicenseChecker getLicenseChecker() {
		// LicenseChecker is registered in registerDataServices, next to LicenseValidator.
		return (LicenseChecker) getBean(LicenseChecker.class);
	}

	/**
	 *
	 * @return the instance of service
	 */
	public final RecordingJob getProfiler() {
		// Returns the RecordingJob bean, which is registered in registerDataServices.
		return (RecordingJob) getBean(RecordingJob.class);
	}
}
