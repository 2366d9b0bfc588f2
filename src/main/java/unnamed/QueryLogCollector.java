/*
 * A worker that receives monitoring snapshots and writes them through the stores injected by its
 * setters. processTask turns global counter snapshots into item samples, adds any slow-query
 * samples buffered earlier, writes them in one batch and widens the accumulated time range.
 * processEvent stores open-table counts. processBatch resolves process list rows into counted
 * records, stores those worth keeping, feeds all of them to the stats tracker and buffers some of
 * its window summaries for the next processTask. onStart and onStop both clear the tracker, the
 * buffer and the accumulated range.
 */
package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.h2.api.ErrorCode;

public class QueryLogCollector extends QueueWorker {

    private CustomItemDao itemStore;
    private OpenTableSnapshotDao tableSnapshotStore;
    private TableCache tableRegistry;
    private SchemaTable schemaRegistry;
    private LogItemDao logItemStore;
    private UserCache userRegistry;
    private HostCache hostRegistry;
    private CommandDao commandRegistry;
    private StateCache stateRegistry;
    private QueryExampleDao statementSink;
    private QueryCache queryCache;
    private QueryStatsTracker queryStatsTracker;
    public long sampleInterval;
    /**
     * Slow-query samples collected by processBatch; they wait here until the next processTask
     * writes them together with its own samples.
     */
    private List pendingItems = new ArrayList();
    /**
     * Spans the dates of item samples stored so far. It is replaced with a new object rather than
     * changed, and volatile so that a caller of getCurrentValue on another thread sees the latest
     * reference.
     */
    public volatile TimeRange accumulated = TimeRange.EMPTY;

    @Injectable
    public void setStatementSink(QueryExampleDao statementSink) {
        this.statementSink = statementSink;
    }

    public final void setSampleInterval(long interval) {
	this.sampleInterval = interval;
    }

    private long getSampleInterval() {
	return sampleInterval;
    }

    @Injectable
    public void setItemStore(CustomItemDao store) {
        this.itemStore = store;
    }

    @Injectable
    public void setTableSnapshotStore(OpenTableSnapshotDao store) {
        this.tableSnapshotStore = store;
    }

    @Injectable
    public void setTableRegistry(TableCache reg) {
        this.tableRegistry = reg;
    }

    @Injectable
    public void setSchemaRegistry(SchemaTable reg) {
        this.schemaRegistry = reg;
    }

    @Injectable
    public void setLogItemStore(LogItemDao dao) {
        this.logItemStore = dao;
    }

    @Injectable
    public void setUserRegistry(UserCache registry) {
        this.userRegistry = registry;
    }

    @Injectable
    public void setHostRegistry(HostCache registry) {
        this.hostRegistry = registry;
    }

    @Injectable
    public void setCommandRegistry(CommandDao registry) {
        this.commandRegistry = registry;
    }

    @Injectable
    public void setStateRegistry(StateCache registry) {
        this.stateRegistry = registry;
    }

    @Injectable
    public void setQueryCache(QueryCache cache) {
        this.queryCache = cache;
    }

    @Injectable
    public void setQueryStatsTracker(QueryStatsTracker tracker) {
        this.queryStatsTracker = tracker;
    }

    /**
     * Stores the non-zero item value pairs of a snapshot, deltas
     * normalized to a per-second rate.
     */
    @Override
    public final void processTask(GlobalSnapshot event) {
	log.debug("Storing item value pair data " + event);
	DateRange range = new DateRange();
	List samples = new ArrayList();
	for (Iterator itr = event.items.iterator(); itr.hasNext(); ) {
	    NamedValue next = (NamedValue) itr.next();
	    // Zero values are skipped, so they add neither a row nor a date to the range.
	    if (next.value != 0.0) {
                NamedItem item = (NamedItem) itemStore.getOrLoad(next.name);
		samples.add(new CustomItemValue(item.itemId, next.value, event.date));
	        range.include(event.date);
	    }
	}
	for (Iterator itr = event.values.iterator(); itr.hasNext(); ) {
	    NamedValue next = (NamedValue) itr.next();
	    if (next.value != 0.0) {
	        // The divisor is treated as a span in milliseconds to give a per-second rate; for
	        // example, a delta of 500 over 2000 gives 500 * 1000 / 2000 = 250.
	        double norm = (next.value * 1000.0) / (double) event.timestamp;
                NamedItem item = (NamedItem) itemStore.getOrLoad(next.name);
                samples.add(new CustomItemValue(item.itemId, norm, event.date));
                range.include(event.date);
 	    }
	}
	// The buffer is cleared before the insert, so if the insert throws, these pending samples are
	// not carried into a later batch.
	samples.addAll(pendingItems);
	pendingItems.clear();
        try {
            itemStore.insertBatch(samples, false);
        } catch (DatabaseException e) {
            // Only the H2 duplicate-key code leads to a second insert with merging enabled; any
            // other failure, or a missing cause, propagates and mergeAccumulated is not reached.
            SQLException cause = (SQLException) e.getCause();
            // only duplicate rows are retried, merging them
            if (cause == null || cause.getErrorCode() != ErrorCode.DUPLICATE_KEY_1) {
                throw e;
            }
            itemStore.log.debug("Duplicate CustomItems, merging. Probably due to clock or time zone adjustments - "
                    + ((CustomItemValue) samples.get(0)).timestamp);
            itemStore.insertBatch(samples, true);
        }
        // Reached only after one of the two inserts has succeeded, so the range grows only for
        // data that was written.
        mergeAccumulated(range);
    }

    /**
     * Stores an open-table snapshot event.
     */
    @Override
    public final void processEvent(OpenTableSnapshot event) {
	log.debug("Storing open table snapshot " + event);
	DateRange range = new DateRange();
	List samples = new ArrayList();
	TableEntry table = null;
	for (Iterator itr = event.tables.iterator(); itr.hasNext();) {
	    NamedValue next = (NamedValue) itr.next();
            table = (TableEntry) tableRegistry.getOrLoad(next.name);
	    // The count is narrowed to float, and each sample carries the event's timestamp rather
	    // than its date.
	    samples.add(new OpenTableSample(table.target, (float) next.value, event.timestamp));
	    range.include(event.timestamp);
	}
        tableSnapshotStore.insertAll(samples);
    }

    /**
     * Receives, stores, and buffers a list of process list snapshot items.
     */
    @Override
    public final void processBatch(List items) {
	log.debug("Storing process list items (" + items.size() + ")");
	// Every converted record, including idle ones, goes to the stats tracker; storeQueries filters
	// only what is written to the log store.
	List counted = convertProcessList(items);
	storeQueries(counted);
	queryStatsTracker.ingest(counted);
        ItemId slowQueriesId = ((NamedItem) itemStore.getOrLoad("Slow_queries_running")).itemId;
	CustomItemValue sample = null;
	List samples = queryStatsTracker.windowSummaries;
        for (Iterator itr = samples.iterator(); itr.hasNext(); ) {
	    sample = (CustomItemValue) itr.next();
	    // Keeps only summaries whose time in milliseconds is an exact multiple of sampleInterval.
	    // For example, with 60000, a summary at a whole minute is kept and one at half past is
	    // dropped. sampleInterval must be non-zero before the first batch, because a long
	    // remainder by zero throws ArithmeticException.
	    if ((sample.timestamp.getTime() % sampleInterval) == 0) {
		pendingItems.add(new CustomItemValue(
                        slowQueriesId, sample.value, sample.timestamp));
	    }
	}
	// All summaries are cleared, kept or not, so none is examined again on the next batch.
	queryStatsTracker.windowSummaries.clear();
    }

    private void storeQueries(List snapshots) {
	DateRange range = new DateRange();
	List records = new ArrayList();
	CountedRecord item = null;
	CommandId sleepCommand = getSleepCommand();
	for (Iterator itr = snapshots.iterator(); itr.hasNext(); ) {
	    item = (CountedRecord) itr.next();
	    if (! item.getCommand().equals(sleepCommand)
		   && ! "".equals(item.getSql())
		   && ((item.getSql() == null)
		        || ! item.getSql().startsWith(
				"/*jp-ignore"))) {
		records.add(item);
		range.include(item.getDate());
	    }
	}
        logItemStore.insertAll(records);
    }

    private CommandId getSleepCommand() {
	// Resolves the id of the "Sleep" command through the command registry on every call.
	return ((ProcessEntry) commandRegistry.getOrLoad("Sleep")).commandId;
    }

    private List convertProcessList(List source) {
	List result = new ArrayList();
	for (Iterator itr = source.iterator(); itr.hasNext(); ) {
	    ProcessListItem pli = (ProcessListItem) itr.next();
	    log.debug(pli);
            // Each text field of the process list row is resolved to its entry in the matching
            // registry, so the stored record holds ids instead of raw strings.
            UserEntry userEntity = (UserEntry) userRegistry.getOrLoad(pli.getUser());
            SortableEntry hostEntity = (SortableEntry) hostRegistry.getOrLoad(pli.getHost());
            SchemaEntry schemaEntity = (SchemaEntry) schemaRegistry.getOrLoad(pli.getSchema());
            ProcessEntry command = (ProcessEntry) commandRegistry.getOrLoad(pli.getCommand());
	    StateEntry state = (StateEntry) stateRegistry.getOrLoad(pli.getState());
	    String original = pli.getInfo();
	    String fingerprint = SqlSimplifier.fingerprint(original);
	    // A non-null getByKey result skips the example insert. Only when it returns null and
	    // getOrLoad then yields an entry is the raw statement stored as a QueryExample. When
	    // getOrLoad also returns null, the record is linked to the shared "**UNPARSEABLE**" entry
	    // instead.
	    TrackedString in = (TrackedString) queryCache.getByKey(fingerprint);
            if (in == null) {
		in = (TrackedString) queryCache.getOrLoad(fingerprint);
		if (in != null) {
		    QueryExample example = new QueryExample(
                            null,
                            in.getQueryId(),
                            schemaEntity.schema,
                            pli.getInfo(),
                            0L,
                            null,
                            pli.getCreated(),
                            null);
                    statementSink.insert(example);
		} else {
                    log.warn("Ignoring unparseable query: " + pli.getInfo());
                    in = (TrackedString) queryCache.getOrLoad(
                            "**UNPARSEABLE**");
		}
	    }
	    // The record keeps both the resolved query id and the raw statement text from the row.
	    CountedRecord item = new CountedRecord(
                    pli.getThreadId(),
                    pli.getCreated(),
                    command.commandId,
                    hostEntity.key,
                    pli.getPort(),
                    in.getQueryId(),
		    pli.getInfo(),
                    schemaEntity.schema,
                    state.getState(),
                    pli.getTime(),
                    userEntity.target
            );
	    result.add(item);
	}
	return result;
    }

    @Override
    protected final void doWork() {
    }

    public final TimeRange getCurrentValue() {
	return accumulated;
    }

    private void mergeAccumulated(DateRange range) {
        // EMPTY means nothing has been merged yet, in which case only the new range is used;
        // otherwise the old start and end are folded into the new range, so the result covers
        // both.
        if (! accumulated.equals(TimeRange.EMPTY)) {
            range.include(accumulated.getEnd());
            range.include(accumulated.getStart());
        }
	accumulated = new TimeRange(range.start, range.end);
    }

    @Override
    protected final void onStop() {
	// Clears all of the tracker's buffered state, including windowStart, so the next batch starts
	// a fresh window.
	queryStatsTracker.activeRecords.clear();
        queryStatsTracker.pendingQueries.clear();
        queryStatsTracker.windowSummaries.clear();
        queryStatsTracker.windowStart = null;
	pendingItems.clear();
	accumulated = TimeRange.EMPTY;
    }

    @Override
    public final void onStart() {
	// Starting reuses the stop reset, so each run begins with no buffered samples and an EMPTY
	// range.
	onStop();
    }

}
