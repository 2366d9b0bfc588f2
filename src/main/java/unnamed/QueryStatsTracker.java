package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Groups sampled process-list records into windows by timestamp and turns queries seen across
 * windows into example and slow-query rows. Not thread-safe: all maps are plain HashMaps.
 */
public class QueryStatsTracker {

	private CommandDao commandDao;
	private StateCache stateRegistry;
	private ProjectSettings projectSettings;
	private SlowQueryDao slowQueryDao;
	private QueryCache queryCache;

	/**
	 * Thread id to the record seen for it in the current window; cleared at each window change.
	 */
	Map activeRecords = new HashMap();

	/**
	 * Thread id to a query carried over from earlier windows whose final cost is not yet known.
	 */
	Map pendingQueries = new HashMap();
	Date windowStart = null;

	private HashSet ignoredCommands;

	private HashSet lockStates;

	private QueryId emptyQueryId;

	private long slowThresholdMillis;

	List windowSummaries = new ArrayList();

	private QueryExampleDao queryExampleDao;

	@Injectable
	public void setQueryExampleDao(QueryExampleDao queryExampleDao) {
		this.queryExampleDao = queryExampleDao;
	}

	@Injectable
	public void setQueryCache(QueryCache queryCache) {
		this.queryCache = queryCache;
	}

	@Injectable
	public void setSlowQueryDao(SlowQueryDao slowQueryDao) {
		this.slowQueryDao = slowQueryDao;
	}

	@Injectable
	public void setCommandDao(CommandDao commandDao) {
		this.commandDao = commandDao;
	}

	@Injectable
	public void setProjectSettings(ProjectSettings projectSettings) {
		this.projectSettings = projectSettings;
	}

	@Injectable
	public void setStateRegistry(StateCache stateRegistry) {
		this.stateRegistry = stateRegistry;
	}

	public final void reset() {
		activeRecords.clear();
		pendingQueries.clear();
		windowSummaries.clear();
		windowStart = null;
	}

	/**
	 * Rebuilds the state sets and threshold on every call, then feeds records in order; windows
	 * only close when a record with a new date arrives, so the last window stays open.
	 */
	public final void ingest(List records) {
		// init
		ignoredCommands =
			new HashSet() {{
				for (String s : new String[]{"Sleep"}) {
					add(((ProcessEntry)commandDao.getOrLoad(s)).commandId);
				}
			}};
		lockStates = buildLockStates();
		emptyQueryId = getEmptyQueryId();
		slowThresholdMillis = projectSettings.getSlowQueryThresholdMillis();
		// ingest records
		for (CountedRecord r : (List<CountedRecord>) records)
			processRecord(r);
	}

	private QueryId getEmptyQueryId() {
		return ((TrackedString)queryCache.getOrLoad("")).getQueryId();
	}

	/**
	 * A date change closes the previous window before the new record is stored, so the new record
	 * always lands in the fresh window.
	 */
	private void processRecord(CountedRecord e) {

		// initialize window dates 
		if (windowStart == null)
			windowStart = e.getDate();

		// window date has changed - start a new window
		if (!e.getDate().equals(windowStart)) {
			List promotedQueries = new ArrayList();
			for (ThreadSequence pendingQuery : (Collection<ThreadSequence>) pendingQueries.values()) {
				// query is no longer active - it's result is final
				if (!activeRecords.containsKey(pendingQuery.startItem.getThreadId())) {
					promotedQueries.add(pendingQuery);
					continue;
				}
				// query is still active, but did we `observe` it changing to the same id ?
				CountedRecord currentRecord = (CountedRecord)activeRecords.get(pendingQuery.startItem.getThreadId());
				// 2 means "conclusive"; it stays 2 unless the same thread is still running the
				// same SQL at a later or equal time.
				int timeDiff = 2;
				if (currentRecord != null
						&& pendingQuery.startItem.getThreadId() == currentRecord.getThreadId()
						&& pendingQuery.startItem.getSql().equals(currentRecord.getSql())
						&& !currentRecord.getDate().before(pendingQuery.startItem.getDate())) {  // ...and does the logs TS match ?

					// ...and do the last log TS match ?
					timeDiff = (int)Math.round((currentRecord.getDate().getTime() - pendingQuery.startItem.getDate().getTime()) / 1000.0);
					// Wall-clock seconds minus the growth of the record's own counter; e.g. 10s
					// apart with the counter up by 10 gives 0, meaning the same execution
					// continued.
					timeDiff -= currentRecord.getTime() - pendingQuery.startItem.getTime();
					timeDiff = Math.abs(timeDiff) <= 1 ? 0 : 2;// allow 1s imprecision due to rounding
				}
				// inconclusive result ?
				if (timeDiff == 0) {
					// query is still active, there's no way to know what it's final value is: save for later
					pendingQuery.addItem(currentRecord);
					// Removed so the still-running query is not also registered again as a new
					// pending query below.
					activeRecords.remove(currentRecord.getThreadId());
					continue;
				}
				// conclusive result ?
				promotedQueries.add(pendingQuery);
			}

			for (ThreadSequence record : (List<ThreadSequence>) promotedQueries) {
				// compute cost, ignoring queries observed only once
				if (record.getEventCount() != 1) {
					long recordCost = computeCost(record);
					QueryExample data = new QueryExample(null, record.startItem.getQuery(),
							record.startItem.getSchema(), record.startItem.getSql(),
							recordCost, null, record.startItem.getDate(), null);
					// insert query data into local repository if required
					if (recordCost < slowThresholdMillis) {
						QueryExample q = queryExampleDao.findByQueryAndSchema(data.getQuery(), data.getSchema(), false);
						if (q == null || q.getMillis() < data.getMillis())
							queryExampleDao.insert(data);
						// save query execution entry in the database
					} else {
						QueryExampleId qid = queryExampleDao.insert(data);
						SlowQuery info = new SlowQuery();
						StateId longestState = record.getMostCommon(lockStates);
						// Falls back to the most common state over all states when every state seen
						// is a lock state.
						if (longestState == null)
							longestState = record.getMostCommon(Collections.emptySet());
						info.state = longestState;
						info.elapsed = recordCost;
						info.date = record.startItem.getDate();
						info.threadId = record.startItem.getThreadId();
						info.queryExampleId = qid;
						// Written straight through the data source, bypassing the DAO layer.
						String sql = "INSERT INTO slow_query (slow_query_id, query_example_id, start_time, millis, thread_id, longest_state_id) VALUES (NULL, ?, ?, ?, ?, ?)";
						Object[] params = {info.queryExampleId.value,
								info.date,
								new Long(info.elapsed),
								new Long(info.threadId),
								info.state.value};
						new QueryRunner(slowQueryDao.dataSource).update(sql, params);
					}
				}
				// we have dealt with this record, no need to update it once we verified it does not exist in active map
				pendingQueries.remove(record.startItem.getThreadId());
			}
			// queries are now matched, remove the active states and add any new states to map
			for (CountedRecord r : (Collection<CountedRecord>) activeRecords.values()) {
				// Records of an ignored command (Sleep) or of the empty query never become
				// pending.
				if (ignoredCommands.contains(r.getCommand()) || emptyQueryId.equals(r.getQuery()))
					continue;
				ThreadSequence pq = new ThreadSequence(r);
				pendingQueries.put(pq.startItem.getThreadId(), pq);
			}
			// store window info
			int maxLongQueries = countSlowQueries();
			windowSummaries.add(new CustomItemValue(null, maxLongQueries, windowStart));
			activeRecords.clear();
			// mark the beginning of next window
			windowStart = e.getDate();
		}
		// keep track of the currently active records
		activeRecords.put(e.getThreadId(), e);
	}

	/**
	 * Same closing logic as the date-change branch of processRecord, but leaves windowStart
	 * unchanged.
	 */
	private void flushWindow() {
		List promotedQueries = new ArrayList();
		for (ThreadSequence pendingQuery : (Collection<ThreadSequence>) pendingQueries.values()) {
			// query is no longer active - it's result is final
			if (!activeRecords.containsKey(pendingQuery.startItem.getThreadId())) {
				promotedQueries.add(pendingQuery);
				continue;
			}
			// query is still active, but did we `observe` it changing to the same id ?
			CountedRecord currentRecord = (CountedRecord)activeRecords.get(pendingQuery.startItem.getThreadId());
			int timeDiff = 2;
			if (currentRecord != null
					&& pendingQuery.startItem.getThreadId() == currentRecord.getThreadId()
					&& pendingQuery.startItem.getSql().equals(currentRecord.getSql())
					&& !currentRecord.getDate().before(pendingQuery.startItem.getDate())) {  // ...and does the logs TS match ?

				// ...and do the last log TS match ?
				timeDiff = (int)Math.round((currentRecord.getDate().getTime() -
						pendingQuery.startItem.getDate().getTime()) / 1000.0);
				timeDiff -= currentRecord.getTime() - pendingQuery.startItem.getTime();
				timeDiff = Math.abs(timeDiff) <= 1 ? 0 : 2;// allow 1s imprecision due to rounding
			}
			// inconclusive result ?
			if (timeDiff == 0) {
				// query is still active, there's no way to know what it's final value is: save for later
				pendingQuery.addItem(currentRecord);
				activeRecords.remove(currentRecord.getThreadId());
				continue;
			}
			// conclusive result ?
			promotedQueries.add(pendingQuery);
		}

		for (ThreadSequence promotedQuery : (List<ThreadSequence>) promotedQueries) {
			persistQuery(promotedQuery);
			// we have dealt with this record, no need to update it once we verified it does not exist in active map
			pendingQueries.remove(promotedQuery.startItem.getThreadId());
		}
		// queries are now matched, remove the active states and add any new states to map
		for (CountedRecord r : (Collection<CountedRecord>) activeRecords.values()) {
			if (ignoredCommands.contains(r.getCommand()) || emptyQueryId.equals(r.getQuery()))
				continue;
			ThreadSequence pq = new ThreadSequence(r);
			pendingQueries.put(pq.startItem.getThreadId(), pq);
		}
		// store window info
		int maxLongQueries = countSlowQueries();
		windowSummaries.add(new CustomItemValue(null, maxLongQueries, windowStart));
		activeRecords.clear();
	}

	private int countSlowQueries() {
		int maxLongQueries = 0;
		for (ThreadSequence query : (Collection<ThreadSequence>) pendingQueries.values())
			if (computeCost(query) >= slowThresholdMillis)
				maxLongQueries++;
		return maxLongQueries;
	}

	private void persistQuery(ThreadSequence promotedQuery) {
		// compute cost, ignoring queries observed only once
		if (promotedQuery.getEventCount() == 1)
			return;
		long recordCost = computeCost(promotedQuery);
		QueryExample data = new QueryExample(null, promotedQuery.startItem.getQuery(),
				promotedQuery.startItem.getSchema(), promotedQuery.startItem.getSql(),
				recordCost, null, promotedQuery.startItem.getDate(), null);
		// insert query data into local repository if required
		if (recordCost < slowThresholdMillis) {
			QueryExample q = queryExampleDao.findByQueryAndSchema(data.getQuery(), data.getSchema(), false);
			if (q == null || q.getMillis() < data.getMillis())
				queryExampleDao.insert(data);
			// save query execution entry in the database
		} else {
			QueryExampleId qid = queryExampleDao.insert(data);
			SlowQuery info = new SlowQuery();
			StateId longestState = promotedQuery.getMostCommon(lockStates);
			if (longestState == null)
				longestState = promotedQuery.getMostCommon(Collections.emptySet());
			info.state = longestState;
			info.elapsed = recordCost;
			info.date = promotedQuery.startItem.getDate();
			info.threadId = promotedQuery.startItem.getThreadId();
			info.queryExampleId = qid;
			String sql = "INSERT INTO slow_query (slow_query_id, query_example_id, start_time, millis, thread_id, longest_state_id) VALUES (NULL, ?, ?, ?, ?, ?)";
			Object[] params = {info.queryExampleId.value,
					info.date,
					new Long(info.elapsed),
					new Long(info.threadId),
					info.state.value};
			new QueryRunner(slowQueryDao.dataSource).update(sql, params);
		}
	}

	/**
	 * Cost in milliseconds: base plus state cost, minus (1 + lock-state count) state costs when
	 * any lock state was seen; e.g. two lock states subtract three state costs.
	 */
	private long computeCost(ThreadSequence queryRecord) {
		if (queryRecord.getEventCount() == 1)
			return 0;
		// set initial cost
		long recordCost = 0;
		// Never true here, since the occurrence check above already returned 0.
		if (queryRecord.getEventCount() == 1)
			recordCost = 0;
		else
			recordCost = ThreadSequence.roundToHundreds(queryRecord.getElapsed() + queryRecord.getAverageInterval());
		// subtract the time spent in lock states
		int lockStateCount = 0;
		for (StateId state : (List<StateId>) queryRecord.events)
			if (lockStates.contains(state))
				lockStateCount++;
		recordCost = recordCost - (lockStateCount == 0 ? 0 :
				ThreadSequence.roundToHundreds((1 + lockStateCount) * queryRecord.getAverageInterval()));
		return recordCost;
	}

	private HashSet buildIgnoredCommands() {
		return new HashSet() {{
			for (String sleep : new String[]{"Sleep"})
				add(((ProcessEntry)commandDao.getOrLoad(sleep)).commandId);
		}};
	}

	private HashSet buildLockStates() {
		return new HashSet() {{
			for (String name : StateEntry.lockStateNames)
				add(((StateEntry)stateRegistry.getOrLoad(name)).getState());
		}};
	}

	public final List getWindowSummaries() {
		return windowSummaries;
	}

	public final void clearWindowSummaries() {
		windowSummaries.clear();
	}
}
