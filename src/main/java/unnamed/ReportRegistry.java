/*
 * Collects report sources handed to the typed register methods and looks them up by URL. Every
 * register overload passes its argument to store, which keys it by getUrl in a LinkedHashMap, so
 * entries keep first-registration order.
 */
package unnamed;

import java.util.LinkedHashMap;

public class ReportRegistry {

	/**
	 * Raw map from URL string to source; get casts values back to ItemSource.
	 */
	private LinkedHashMap entries = new LinkedHashMap();

	@Injectable
	public void register(IpProvider source) {
		store(source);
	}

	private void store(ItemSource source) {
		// A second source with the same URL replaces the first one's value but keeps the first
		// one's position.
		entries.put(source.getUrl(), source);
	}

	@Injectable
	public void register(ConsProvider source) {
		store(source);
	}

	@Injectable
	public void register(TempTablesMetric source) {
		store(source);
	}

	@Injectable
	public void register(ScanPercentageMetric source) {
		store(source);
	}

	@Injectable
	public void register(InnodbCacheStats source) {
		store(source);
	}

	@Injectable
	public void register(MyIsamCacheStat source) {
		store(source);
	}

	@Injectable
	public void register(QCacheStatistics source) {
		store(source);
	}

	@Injectable
	public void register(SchemaProvider source) {
		store(source);
	}

	@Injectable
	public void register(TableUsageStats source) {
		store(source);
	}

	@Injectable
	public void register(UserThreadsStats source) {
		store(source);
	}

	@Injectable
	public void register(StatesStat source) {
		store(source);
	}

	@Injectable
	public void register(SlaveLoadSource source) {
		store(source);
	}

	@Injectable
	public void register(NetStatsProvider source) {
		store(source);
	}

	@Injectable
	public void register(MasterNode source) {
		store(source);
	}

	@Injectable
	public void register(LocksReport source) {
		store(source);
	}

	@Injectable
	public void register(InnodbDiskStatus source) {
		store(source);
	}

	@Injectable
	public void register(HandlerWriteStatistics source) {
		store(source);
	}

	@Injectable
	public void register(HandlerReadVariables source) {
		store(source);
	}

	@Injectable
	public void register(PollingCostStats source) {
		store(source);
	}

	@Injectable
	public void register(ComStatus source) {
		store(source);
	}

	@InitMethod
	public void reset() {
	}

	@Injectable
	public void register(QuestionsStatus source) {
		store(source);
	}

	@Injectable
	public void register(ThreadsStatus source) {
		store(source);
	}

	/**
	 * Returns null for a URL that no registered source reported; ScanPercentageMetric, for
	 * example, is stored and found under 'Scans'.
	 */
	public ItemSource get(String url) {
		return (ItemSource) entries.get(url);
	}
}
