package unnamed;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * A facility that extracts status information from a database and passes it to a queue, where it will be logged
 * later. 
 */
public class StatusSnapshotter implements Runnable {

  // Settings used to connect
  public volatile ConnectionSettings connectionSettings;
  // Counter values can wrap, this is the max size+1 of the counters.
  private static final long COUNTER_WRAP = 4294967296L;
  /**
   * Read from other threads through getUptimeSeconds and cancel, so it is volatile. It changes
   * only through setState, which logs each real transition.
   */
  public volatile RunState state = RunState.IDLE;  
  Logger log = Logger.getLogger(getClass());
  // current connection to database
  private DataSource dataSource;
  // db thread id (connection id in output from SHOW PROCESSLIST)
  long threadId;
  // the next time at which the process list is due to be polled
  private long nextPollTime = 0;
  // start time of the current snapshot period
  private long snapshotStart = 0;
  // the next time we will flush the snapshot data to the log.
  private long nextFlushTime = 0;
  // accumulates poll results for the next snapshot (table open cache)
  Accumulator tableOpenCounts = new Accumulator();
  // set to poll results to accumulate
  List processEntries = new ArrayList<ProcessListItem>();
  // map for accumulating global status vars we automatically read
  Accumulator globalStatus = new Accumulator();
  // holds derived stats, ex. pct_table_cache_miss
  Accumulator derivedStats = new Accumulator();
  // source of the enabled status variable list
  private volatile StatusVarEnabledDao statusVarEnabledDao;
  // time of first poll, for computing uptime and other elapsed time stats
  public volatile long startTime = 0;
  // time at which polling last fell behind schedule
  public volatile Date lastPollTime = null;
  // Time between polls of process list
  public volatile long sampleInterval;
  //  Time between updates of global status and accumulating delta processlist samples
  public volatile long snapshotInterval;
  private ProcessListLoader processListLoader;
  private long pingTimeMs = 0;
  private int pollCount = 0;
  private ServerVersion serverVersion;
  // lets users wait until we start
  public volatile CountDownLatch startedLatch;
  // lets users wait until we stop
  public volatile CountDownLatch stoppedLatch;
  /**
   * Maximum bytes of the process Info text kept per entry: 1 MiB (1048576).
   */
  private static final int defaultProcessInfoLength = 1024 * 1024;
  // last values of incremental status vars
  HashMap lastIncrementalValues = new HashMap();
  /**
   * Keyed by status variable name. It holds only the variables enabled in status_var_enabled and
   * is rebuilt on every initialize.
   */
  HashMap statusVarSpecs = new HashMap();
  // queue manager to submit poll events to
 private volatile SampleQueue sink;
 // accumulated derived values from last time we accumulated. We
 // prefer them to NaN, which signals 0 data for the period.
 private double fullScanPct = 0.0;
 /**
  * These last good percentages are reset to 0.0 in resetState, so after a reconnect a period with
  * no data reports 0 rather than the value from before the reconnect.
  */
 private double innodbHitPct = 0.0;
 private double myisamHitPct = 0.0;
 private double qcacheHitPct = 0.0;
 private double tmpDiskPct = 0.0;

  public final void setConnectionSettings(ConnectionSettings connectionSettings) {
    this.connectionSettings = connectionSettings;
  }
  
  @Injectable
  public void setSink(SampleQueue sink) {
    this.sink = sink;
  }

  public final Date getLastPollTime() {
    return lastPollTime;
  }

  @Injectable
  public void setStatusVarEnabledDao(StatusVarEnabledDao statusVarEnabledDao) {
    this.statusVarEnabledDao = statusVarEnabledDao;
  }

  /**
   * Only an active run can be canceled. From IDLE the call does nothing, so a later run() still
   * starts.
   */
  public final void cancel() {
    if (RunState.RUNNING.equals(state)
            || RunState.RECOVERING.equals(state)
            || RunState.STARTING.equals(state)) {
      setState(RunState.CANCELED);
    }
  }

  private RunState getState() {
    return this.state;
  }

  /**
   * Logs only on a real change, so repeated calls with the same state leave no log noise.
   */
  public final void setState(RunState state) {
    if (this.state != state) {
      this.state = state;
      log.info(this.state.toString());
    }
  }

  /**
   * Finds the next time in future where threads should be polled. 
   * @return the next multiple of the snapshot interval after one full interval from now.
   */
  private long computeAlignedTime() {
    // A snapshot must hold a whole number of samples. For example, 60000 and 5000 give 12 samples;
    // 60000 and 7000 throw here, at startup.
    if (snapshotInterval % sampleInterval != 0) {
      throw new RuntimeException("Snapshot interval ("
              + snapshotInterval + ")"
              + "must be a factor of sample interval ("
              + sampleInterval + ")! Check settings.");
    }
    // Adds one full interval before rounding down, so the first poll is at least some of an
    // interval away and always lands on a boundary. For example, now=125000 with interval 60000
    // gives 185000, rounded down to 180000.
    long now = System.currentTimeMillis() + snapshotInterval;

    // Poll times are always even multiples of the snapshot interval
    return now - (now % snapshotInterval);
  }

  private void loadStatusVarSpecs() {
    // Loads the enabled status variable specs through statusVarEnabledDao from the project
    // database, a different data source from the polled server.
    List itemSpecs = statusVarEnabledDao.getEnabled();
    for (Iterator iter = itemSpecs.iterator(); iter.hasNext();) {
      SortableItem spec = (SortableItem) iter.next();
      this.statusVarSpecs.put(spec.name, spec);
    }
    // Threads_running is counted from the process list in recordRunningThreads. Removing it here
    // keeps the server's own value from being added on top.
    this.statusVarSpecs.remove("Threads_running"); // we compute it
  }

  @Override
  public void run() {

    // run() only starts from IDLE, so a second call on a running instance returns at once.
    if (!this.state.equals(RunState.IDLE)) {
      return;
    }
    this.setState(RunState.STARTING);
    // Counted down before the first connection attempt. Waiters are released once the thread has
    // started, not once it has connected.
    startedLatch.countDown();
    // startup state machine (STARTING)
    startWithRetries();

    // running state machine (POLLING)
    // catch db exception, start recovery
    while (state.equals(RunState.RUNNING)) {
      try {
        // pollLoop returns normally only when the state leaves RUNNING. A DatabaseException goes
        // to recover, which reconnects, reinitializes and sets RUNNING again, so the loop resumes.
        pollLoop();
      } catch (DatabaseException e) {
        recover(e);
      }

    } // end polling loop when state != running


    // Cleanup runs after cancel, whether the stop came during startup, recovery or polling.
    // stoppedLatch is counted down last, so waiters see IDLE and a closed data source.
    resetState();
    closeDataSource();
    setState(RunState.IDLE);
    stoppedLatch.countDown();

  }

  /**
   * @throws DatabaseException
   */
  private void pollLoop() {
    int sampleCount = 0;
    long lastTimestamped = 0;
    while (state.equals(RunState.RUNNING)) {
      // When the poll time has already passed, this sample is skipped instead of polled late.
      // nextPollTime still advances by one interval, so the schedule catches up on the fixed grid.
      if (System.currentTimeMillis() > nextPollTime) {

        // lastTimestamped starts at 0, so the first overrun always warns. After that, warnings
        // come at most once per 300000 ms, which is five minutes.
        if (lastTimestamped + 300000 < System.currentTimeMillis()) {
          log.warn("Running behind, skipping polling, "
                  + "Is the db slow? "
                  + "Try longer polling interval. "
                  + "Stalled for " + ((System.currentTimeMillis() - nextPollTime) / 1000)
                  + " seconds.");
          // warn at most once every five minutes
          lastTimestamped = System.currentTimeMillis();
        }
        lastPollTime = new Date();
      } else {
        sleepUntil(nextPollTime);
        // A cancel during the sleep must not trigger one more round of queries.
        if (!state.equals(RunState.RUNNING)) { break; }

        // Global status is read only on the first sample of each snapshot period. Its values are
        // later scaled by the snapshot ratio so they stand in for the whole period.
        boolean sampleGlobalStatus = sampleCount == 0;
        // Samples are stamped with their scheduled time, not the wall clock. This keeps them on
        // the aligned grid.
        Date now = new Date(nextPollTime);

        this.pollOnce(now, sampleGlobalStatus);
      }
      nextPollTime += sampleInterval;
      sampleCount++;
      
      // FLUSH SNAPSHOT BEGIN
      if (nextPollTime >= nextFlushTime) {
        Date now = new Date(snapshotStart);
        log.debug("Flushing snapshot.");
        // compute derived stats. Note we use last value here if NaN.
        this.computeQcacheHitPct();
        this.computeMyisamHitPct();
        this.computeInnodbHitPct();
        this.computeFullScanPct();
        this.computeTmpDiskPct();
        this.flushTableStats(now);
        // An empty process list produces no thread counters. It also leaves the last values out of
        // derivedStats instead of recording zeros.
        if (processEntries.isEmpty() == false) {
          this.recordRunningThreads(processEntries);
          this.recordUserThreads(processEntries);
          this.recordSlaveCounts(processEntries);
          this.recordSlaveLoad(processEntries);
          this.recordLockedThreads(processEntries);
          this.offerProcessEntries(processEntries);
          processEntries.clear();
        }
        this.flushGlobalStats(now);
        // Moves to the next period. sampleCount=0 makes the next sample read global status again.
        snapshotStart = nextFlushTime;
        nextFlushTime += snapshotInterval;
        sampleCount = 0;
      } // end flush snapshot
    }
  }

  /**
   * @throws DatabaseException
   */
  private void initialize()  {
    
    this.processListLoader = new ProcessListLoader();
    // A new loader is built on every initialize, so the length limit is applied again after each
    // reconnect.
    this.processListLoader.maxInfoBytes = defaultProcessInfoLength;
    // Clears all accumulated data, so nothing from before a reconnect is mixed into the new
    // period.
    resetState();
    this.loadStatusVarSpecs();
    // Used to filter polling traffic out of the Process list.
    ConnectionIdFetcher threadIdQuery = new ConnectionIdFetcher();
    QueryRunner runner = new QueryRunner(dataSource);
    // The id of this poller's own connection. addProcessEntry uses it to drop this connection's
    // rows from the process list.
    Long id = runner.queryForLong("SELECT CONNECTION_ID()");
    threadIdQuery.log.debug("Found thread id " + id);
    this.threadId = id;

    // used to call different SHOW STATUS functions depending on server version.
    String versionDesc = new MariaDbSession(dataSource).queryForObject("SELECT VERSION()").toString();
    // Version is used by pollOpenTables to skip SHOW OPEN TABLES on servers older than 4.0.0.
    this.serverVersion = new ServerVersion(versionDesc);
    // start timing
    long alignedTime = computeAlignedTime();
    // Restarts the schedule on the aligned grid. After recovery, the missed periods are not
    // replayed.
    this.nextPollTime = alignedTime;
    this.snapshotStart = this.nextPollTime;
    this.nextFlushTime = nextPollTime + snapshotInterval;
    // Uptime is measured from the last initialize, so a reconnect restarts it.
    startTime = System.currentTimeMillis();
  }

  private void resetState() {
    this.derivedStats.totals.clear();
   this.globalStatus.totals.clear();
   // Pending queued samples are also discarded on reset.
   sink.reset();
   this.tableOpenCounts.totals.clear();
   lastIncrementalValues.clear();
   processEntries.clear();
   statusVarSpecs.clear();
   this.fullScanPct = 0.0;
   this.innodbHitPct = 0.0;
   this.myisamHitPct = 0.0;
   this.qcacheHitPct = 0.0;
   this.tmpDiskPct = 0.0;
   this.pingTimeMs = 0;
   this.pollCount = 0;
   lastPollTime = null;
  }

  /**
   * @return seconds since start, or 0 when not running, recovering or cancelled
   */
  public final int getUptimeSeconds() {
    if (this.state.equals(RunState.RUNNING) || this.state.equals(RunState.RECOVERING)
            || this.state.equals(RunState.CANCELED)) {
      // CANCELED counts as running here, so uptime stays readable while the thread shuts down.
      return (int) ((System.currentTimeMillis() - this.startTime) / 1000);
    } else {
      return 0;
    }
  }

  private void startWithRetries() {
    // The first attempt has no delay. Retries then wait 100 ms, then 1 s, then 5 s repeatedly,
    // until success or cancel.
    long[] startupDelays = {0, 100, 1000, 5000};
    int delayIndex = 0;
    while (state.equals(RunState.STARTING)) { // Ends on success, or cancel
      long delay = startupDelays[delayIndex];
      // Backoff to a limit instead of rolling over.
      if (delayIndex < (startupDelays.length - 1)) {
        delayIndex++;
      }

      if (delay > 0) {
        log.debug("Waiting for " + delay + " ms before trying to start");
        sleepUntil(System.currentTimeMillis() + delay);
        // A cancel during the backoff ends startup without trying to connect again.
        if (state.equals(RunState.CANCELED)) {
          return;
        }
      }

      try { // catch and record db exceptions thrown while connecting
        connect();
        log.info("Connected successfully.");
        initialize();
        setState(RunState.RUNNING);
        return;
      } catch (DatabaseException e) {
        log.info("Failed to connect: " + e.getMessage());
        continue; // still in starting state
      }
    } // end attempts loop (success || cancel)
  }

  /**
   * @param e
   */
  private void recover(DatabaseException e) {

    // The cause is passed as a SQLException so the driver's stack trace is logged.
    log.warn("Error, entering recovery state: " + e.getMessage(), (SQLException) e.getCause());
    this.setState(RunState.RECOVERING);
    // time to wait between recovery attempts
    long[] recoveryDelays = {100, 1000, 5000};
    int delayIndex = 0;
    // break from retry loop on success or cancel
    while (state.equals(RunState.RECOVERING)) {
      // find delay to wait before trying again.
      long delay = recoveryDelays[delayIndex];
      // Backoff to a limit instead of rolling over.
      if (delayIndex < (recoveryDelays.length - 1)) {
        delayIndex++;
      }
      log.debug("Waiting for " + delay + " ms before trying to reconnect");
      sleepUntil(System.currentTimeMillis() + delay);
      if (state.equals(RunState.CANCELED)) {
        return;
      }

      try { 
        connect();
        log.info("Reconnected successfully.");
        initialize();
        setState(RunState.RUNNING);
        return;
      } catch (DatabaseException d) {
        log.info("Failed to reconnect: " + d.getMessage());
        continue; // retry until success or cancel
      }
    } // end retry loop        
  }

  /**
   * @throws DatabaseException
   */
  private void connect() {
    // Clean up any open connections before connecting again.
    closeDataSource();
    // The settings are read on each connect, so new settings take effect at the next reconnect.
    this.dataSource = ConnectionFactory.connectWithSettings(this.connectionSettings, null, null);
    // A round trip that turns a bad connection into a DatabaseException inside the retry loops.
    new MariaDbSession(dataSource).ping();
  }

  /**
   * @return the snapshotInterval
   */
  private long getSnapshotInterval() {
    return snapshotInterval;
  }

  /**
   * @return the sampleInterval
   */
  private long getSampleInterval() {
    return sampleInterval;
  }

  /**
   * @param interval the sampleInterval to set
   */
  public final void setSampleInterval(long interval) {
    this.sampleInterval = interval;
  }

  /**
   * @param interval the snapshotInterval to set
   */
  public final void setSnapshotInterval(long interval) {
    this.snapshotInterval = interval;
  }

  /**
   * Sleeps until the given time, or until cancelled or interrupted.
   * @param time the time to sleep until
   */
  private void sleepUntil(long time) {
    // The difference is computed again after each sleep, so a wall clock change shortens or
    // stretches the wait. A past time returns at once.
    long sleepDifference = time - System.currentTimeMillis();
    while (sleepDifference > 0) {
      try {
        Thread.sleep(sleepDifference % 1000);
      } catch (InterruptedException e) {
        // stop requested, cancel and break sleep loop.
        log.info("Interrupted " + e.getMessage(), e);
        // An interrupt is treated as a stop request. The state becomes CANCELED so every retry and
        // poll loop exits.
        this.setState(RunState.CANCELED); // unblocks wait threads                
        break;
      }
      // Computed each time in case clock changes.
      sleepDifference = time - System.currentTimeMillis();
      if (this.state.equals(RunState.CANCELED)) {
        break;
      }
    } // end sleep loop
  }

  /**
   * Poll processlist, status, open tables.
   * @param now The time this event occurred, for snapshot bucketing and logging
   * @throws DatabaseException 
   */
  private void pollOnce(Date now, boolean sampleGlobalStatus) {
    long procListStart = System.currentTimeMillis();
    // Time poll call
    this.pollProcessList(now);
    long procListEnd = System.currentTimeMillis();
    long procListInterval = procListEnd - procListStart;
    // Time open tables
    this.pollOpenTables(now);
    long openTablesEnd = System.currentTimeMillis();
    long openTablesInterval = openTablesEnd - procListEnd;
    long statusInterval = 0;
    if (sampleGlobalStatus) {
      // Time global status
      long statusPollStart = openTablesEnd;
      this.pollGlobalStatus(now);
      long statusPollEnd = System.currentTimeMillis();
      statusInterval = statusPollEnd - statusPollStart;
    }// end tasks that happen every snapshot
    // Ping every 30th poll.
    this.pingIfDue();

    // Each phase cost has the last measured round trip time taken off, leaving the server-side
    // time. Results below 0 are clamped to 0. For example, 12 ms with an 8 ms ping gives 4 ms.
    long procListCost = procListInterval - pingTimeMs;
    procListCost = procListCost < 0 ? 0 : procListCost;
    long tableCost = openTablesInterval - pingTimeMs;
    tableCost = tableCost < 0 ? 0 : tableCost;
    long statusCost = statusInterval - pingTimeMs;
    statusCost = statusCost < 0 ? 0 : statusCost;

    long pollCost = procListCost + tableCost + statusCost;
    recordProfile("Prof cost proclist (threads)", procListCost);
    recordProfile("Prof cost opentab (threads)", tableCost);
    recordProfile("Prof cost status (threads)", statusCost);
    recordProfile("Prof cost total (threads)", pollCost);


  }

  /**
   * @return the number of samples per snapshot
   */
  private double getSnapshotRatio() {
    // Samples per snapshot. For example, 60000/5000 gives 12.0.
    return this.snapshotInterval / (double) this.sampleInterval;
  }

  /**
   * Transform profile value into MySQL status var form.
   * @param name the status var name of the phase
   * @param costMillis the time the phase took, in ms
   */
  private void recordProfile(String name, long costMillis) {
    // Zero costs are not recorded, so a phase that took no time adds no key to the snapshot.
    if (costMillis > 0) {
      final double millis = 1000;
      // Stored in seconds, as a fraction: 250 ms gives 0.25.
      globalStatus.add(name, costMillis / millis);
    }
  }

  private void pingIfDue() {
    final int pingModulus = 30;
    pollCount++;
    // Pings on polls 1, 31, 61 and so on. The first poll therefore always measures pingTimeMs
    // before it is used.
    if (pollCount % pingModulus == 1) {
      long pingStart = System.currentTimeMillis();
      new MariaDbSession(dataSource).ping();
      pingTimeMs = System.currentTimeMillis() - pingStart;
      log.debug("Ping time is " + this.pingTimeMs + " ms");
    }
  }

  /**
   * @param now 
   * @throws DatabaseException 
   */
  private void pollGlobalStatus(Date now) {
    double snapshotRatio = this.getSnapshotRatio();
    // The versioned comment adds GLOBAL only on servers 5.0.2 and later. Older servers run plain
    // SHOW STATUS.
    new QueryRunner(dataSource).query("SHOW /*!50002 GLOBAL */ STATUS", new Object[]{},
            new StatusVariableRowHandler(this, now, snapshotRatio));
  }

  /**
   * @param varName 
   * @param value 
   */
  private void handleStatusVar(String varName, String value, double snapshotRatio) {
    // only writes -enabled vars.
    if (this.statusVarSpecs.containsKey(varName)) {
      SortableItem cspec = (SortableItem) this.statusVarSpecs.get(varName);
      // An absolute value is read once per snapshot. Multiplying by the ratio makes it survive the
      // later division by samples per snapshot. For example, 40 with a ratio of 12 gives 480, then
      // 40 again after the division.
      if (cspec.type.equals(CaptureMode.ABSOLUTE)) {
        Double curVal = new Double(Double.parseDouble(value));
        derivedStats.add(varName, curVal * snapshotRatio);
      } else if (cspec.type.equals(CaptureMode.INCREMENTAL)) {
        Long curVal = Long.parseLong(value);
        // The first reading of a counter only sets its baseline. A delta is recorded from the
        // second reading on, so the first snapshot after a (re)start has no value for it.
        if (this.lastIncrementalValues.containsKey(varName)) {
          Long lastVal = (Long) this.lastIncrementalValues.get(varName);
          long delta = curVal.longValue() - lastVal.longValue();
          // handle delta wrap.
          if (delta < 0) {
            // 32-bit counter wrap. With a last value of 4294967290 and a current value of 5, the
            // delta is 11.
            delta += COUNTER_WRAP;
          }
          this.globalStatus.add(varName, delta);
        }
        this.lastIncrementalValues.put(varName, curVal);
      } else {
        this.log.warn("Ignoring status var " + varName + ", bad snapshotType " + cspec.type);
      }
    }
  }

  /**
   * @throws DatabaseException 
   */
  private void pollProcessList(Date now) {

    EventCollector handler = new EventCollector(this);
    new QueryRunner(dataSource).query("SHOW FULL PROCESSLIST", new Object[]{},
            new ResultRowCollector(processListLoader, now, handler));
  }

  /**
   * @throws DatabaseException 
   */
  private void pollOpenTables(Date now) {
    // version check
    if (serverVersion.compareVersion("4.0.0") < 0) {
      return;
    }
    new QueryRunner( 
            // DataSource 
            dataSource)
     .query(
            // Query 
            "SHOW OPEN TABLES", 
            // query parameters 
            new Object[]{}, 
            // ResultSet handler 
            new OpenTableRowHandler(this, now));
  }

  /**
   * @param database 
   * @param table 
   * @param cacheCount 
   */
  private void recordOpenTable(String database, String table,
          int cacheCount) {
    log.debug("Open table: " + database + "." + table + ", count=" + cacheCount);
    String fqn = database + "." + table;
    // Accumulate the open count per fully qualified table name.
    this.tableOpenCounts.add(fqn, cacheCount);
  }

  /**
   * Adds the threadEntry to the current list of accumulated thread entries, unless
   * it is our own polling connection.
   * @param threadEntry 
   */
  private void addProcessEntry(ProcessListItem threadEntry) {       
    // Rows from this poller's own connection are skipped, so polling does not count itself.
    if (threadEntry.getThreadId() == this.threadId) {          
      return;
    }    
    this.processEntries.add(threadEntry);
  }

  /**
   * @param now 
   * @throws DatabaseException 
   */	
  private void flushSnapshot(Date now) {
    log.debug("Flushing snapshot.");

    this.computeQcacheHitPct();
    this.computeMyisamHitPct();
    this.computeInnodbHitPct();
    this.computeFullScanPct();
    this.computeTmpDiskPct();
    // compute average over time window
    for (Iterator iter = this.tableOpenCounts.totals.values().iterator(); iter.hasNext();) {
      NamedValue dk = (NamedValue) iter.next();
      // total/(number of samples)
      dk.divide(this.snapshotInterval / this.sampleInterval);
    }
    OpenTableSnapshot snap = new OpenTableSnapshot( 
            new ArrayList(this.tableOpenCounts.totals.values()),
            now, 
            this.snapshotInterval);
    // When the queue is over capacity, the snapshot is counted as dropped, not queued.
    sink.updateRejecting();
    if (sink.rejecting) {
      sink.discardedCount++;
    } else {
      sink.queuedBytes.addAndGet(SampleQueue.sizeOfOpenTables(snap));
      sink.openTableQueue.offer(snap);
    }

    // Clean up and make ready for next snapshot
    this.tableOpenCounts.totals.clear();

    if (this.processEntries.isEmpty() == false) {
      this.recordRunningThreads(this.processEntries);
      this.recordUserThreads(this.processEntries);
      this.recordSlaveCounts(this.processEntries);
      this.recordSlaveLoad(this.processEntries);
      this.recordLockedThreads(this.processEntries);
      this.offerProcessEntries(this.processEntries);
      this.processEntries.clear();
    }

    this.flushGlobalStats(now);
  }

  private void computeHitRates() {
    this.computeQcacheHitPct();
    this.computeMyisamHitPct();
    this.computeInnodbHitPct();
    this.computeFullScanPct();
    this.computeTmpDiskPct();
  }

  private void computeTmpDiskPct() {
    double numTmpTables = this.globalStatus.get(
            "Created_tmp_tables");
    double numTmpDiskTables = this.globalStatus.get(
            "Created_tmp_disk_tables");
    // Pre-scaled by the snapshot ratio, like the other percentages, because flushGlobalStats
    // divides derivedStats by samples per snapshot. A 0/0 period gives NaN and falls back to the
    // last value.
    double tmpDiskPct = numTmpDiskTables / numTmpTables * this.getSnapshotRatio() * 100;
    if (Double.isNaN(tmpDiskPct)) {
      tmpDiskPct = this.tmpDiskPct;
    }
    this.derivedStats.add("Temp tables disk percentage", tmpDiskPct);
    this.tmpDiskPct = tmpDiskPct;
  }

  private void computeFullScanPct() {
    double hrRndNext;
    hrRndNext = this.globalStatus.get("Handler_read_rnd_next");
    double hrRnd;
    hrRnd = this.globalStatus.get("Handler_read_rnd");
    // Handler_read_rnd and Handler_read_rnd_next are counted as full-scan reads. The other
    // Handler_read counters count as indexed reads in the total.
    double fullScanReads = hrRndNext + hrRnd;
    double totalReads = fullScanReads + this.globalStatus.get("Handler_read_first") + 
    this.globalStatus.get("Handler_read_next") + 
    this.globalStatus.get("Handler_read_key") +  
    this.globalStatus.get("Handler_read_prev");
    double fullScanPct = fullScanReads / totalReads * this.getSnapshotRatio() * 100;
    if (Double.isNaN(fullScanPct)) {
      fullScanPct = this.fullScanPct;
    }    
    this.derivedStats.add("Full table scans percentage", fullScanPct);
    this.fullScanPct = fullScanPct;
  }

  private void computeInnodbHitPct() {
    double innodbMisses;

    innodbMisses = this.globalStatus.get("Innodb_buffer_pool_reads");
    double innodbTotalReads;
    innodbTotalReads = this.globalStatus.get("Innodb_buffer_pool_read_requests");
    // Hit rate is 1 minus disk reads over requests. For example, 50 misses out of 1000 requests
    // gives 95%, before ratio scaling.
    double innodbHitPct = (1.0 - innodbMisses / innodbTotalReads) * this.getSnapshotRatio() * 100;
    if (Double.isNaN(innodbHitPct)) {
      innodbHitPct = this.innodbHitPct;
    }
    this.derivedStats.add("Innodb cache hit rate", innodbHitPct);
    this.innodbHitPct = innodbHitPct;
  }

  private void computeMyisamHitPct() {
    double myisamDiskReads;

    myisamDiskReads = this.globalStatus.get("Key_reads");
    double myisamRequests;
    myisamRequests = this.globalStatus.get("Key_read_requests");
    double myisamHitPct = (1.0 - myisamDiskReads / myisamRequests) * this.getSnapshotRatio() * 100;
    if (Double.isNaN(myisamHitPct)) {
      myisamHitPct = this.myisamHitPct;
    }
    this.derivedStats.add("MyISAM cache hit rate", myisamHitPct);
    this.myisamHitPct = myisamHitPct;
  }

  private void computeQcacheHitPct() {
    double qdupHits;
    qdupHits = this.globalStatus.get("Qcache_hits");
    double qdupInserts;
    qdupInserts = this.globalStatus.get("Qcache_inserts");
    double qdupTotal = qdupHits + qdupInserts;        
    // Hits over hits plus inserts. For example, 300 hits and 100 inserts give 75%.
    double qcacheHitPct = qdupHits / qdupTotal * this.getSnapshotRatio() * 100;
    if (Double.isNaN(qcacheHitPct)) {
      qcacheHitPct = this.qcacheHitPct;
    }
    this.derivedStats.add("QCache hit rate", qcacheHitPct);
    this.qcacheHitPct = qcacheHitPct;
  }

  /**
   * @param now 
   * @throws DatabaseException 
   */
  private void flushGlobalStats(Date now) {
    // compute average over time window
    for (Iterator iter = this.derivedStats.totals.values().iterator(); iter.hasNext();) {
      NamedValue dk = (NamedValue) iter.next();
      // total/(number of samples)
      dk.divide(this.snapshotInterval / this.sampleInterval);
    }
    // Note caveat that all timestamps of data are flushed with the start time
    // of the snapshot period.
    GlobalSnapshot snapshot = new GlobalSnapshot( // 
            new ArrayList(this.derivedStats.totals.values()), //
            new ArrayList(this.globalStatus.totals.values()), //
            now, // snapshot start time
            this.snapshotInterval);
    sink.updateRejecting();
    if (sink.rejecting) {
      sink.discardedCount++;
    } else {
      sink.queuedBytes.addAndGet(SampleQueue.sizeOfValue(snapshot));
      sink.valueQueue.offer(snapshot);
    }

    // Both maps are cleared only after copying into the snapshot, so the queued lists stay intact.
    this.derivedStats.totals.clear();
    this.globalStatus.totals.clear();
  }

  /**
   * @param now snapshot timestamp
   */
  private void flushTableStats(Date now) {
    // compute average over time window
    for (Iterator iter = this.tableOpenCounts.totals.values().iterator(); iter.hasNext();) {
      NamedValue dk = (NamedValue) iter.next();
      // total/(number of samples)
      dk.divide(this.snapshotInterval / this.sampleInterval);
    }
    OpenTableSnapshot snap = new OpenTableSnapshot(// 
            new ArrayList(this.tableOpenCounts.totals.values()), //
            now, // Snapshot timestamp
            this.snapshotInterval);
    sink.updateRejecting();
    if (sink.rejecting) {
      sink.discardedCount++;
    } else {
      sink.queuedBytes.addAndGet(SampleQueue.sizeOfOpenTables(snap));
      sink.openTableQueue.offer(snap);
    }

    // Clean up and make ready for next snapshot
    this.tableOpenCounts.totals.clear();
  }

  /**
   * Groups messages for the snapshot by user name, 
   * tallying some simple stats
   */
  private void recordThreadStats()  {
    if (this.processEntries.isEmpty()) {
      return;
    }
    for (Iterator iter = this.processEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      // Sleeping, dump and idle connect threads run no SQL
      if (!("Sleep".equals(row.getCommand()) // not sleeping
              || BinlogStates.isDumpCommand(row.getCommand())
              || BinlogStates.isConnectCommand(row.getCommand()) && !BinlogStates.isConnectWithMessage(row.getCommand(), row.getInfo())
              )) {
        this.derivedStats.add("Threads_running", 1);
      }
    }
    for (Iterator iter = this.processEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      if ("".equals(row.getUser()) == false) {
        String key = "User " + row.getUser() + " threads connected";
        this.derivedStats.add(key, 1);
        if ("Sleep".equals(row.getCommand()) == false) {
          key = "User " + row.getUser() + " threads running";
          this.derivedStats.add(key, 1);
        }
      }

    }
    this.recordSlaveCounts(this.processEntries);
    this.recordSlaveLoad(this.processEntries);
    this.recordLockedThreads(this.processEntries);
    // Finished aggregating, submit results.
    this.offerProcessEntries(this.processEntries);
    this.processEntries.clear();
  }

  /**
   * @param accEntries
   */
  private void recordSlaveLoad(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      
      String cmdType = row.getCommand();
      String state = row.getState();
      boolean isIoThread = BinlogStates.isConnectCommand(cmdType)
      && "Queueing master event to the relay log".equals(state);
      if (isIoThread) {
        this.derivedStats.add("Slave IO thread load", 100);
      }
        
      if (BinlogStates.isConnectWithMessage(row.getCommand(), row.getInfo())) {
        this.derivedStats.add("Slave SQL thread load", 100);
      }
    }
  }

  /**
   * Updates the Slaves connected variable for the slaves in the list 
   * @param accEntries
   */
  private void recordSlaveCounts(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      if (BinlogStates.isDumpCommand(row.getCommand())) {
            this.derivedStats.add("Slaves connected", 1);
      }
      
      String state = row.getState();
      String cmdType = row.getCommand();
      boolean isSlave;
      
      // Binlog Dump threads count as reading only while sending events. Table Dump threads always
      // count.
      if ("Binlog Dump".equals(cmdType)) {
        isSlave = "Sending binlog event to slave".equals(state);
      } else {
        isSlave = "Table Dump".equals(cmdType);
      }
      if (isSlave) {
        this.derivedStats.add("Slaves reading", 1);
      }
    }
  }

  /**
   * @param accEntries
   */
  private void recordRunningThreads(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      if (!("Sleep".equals(row.getCommand())
              || BinlogStates.isDumpCommand(row.getCommand())
              || BinlogStates.isConnectCommand(row.getCommand()) && !BinlogStates.isConnectWithMessage(row.getCommand(), row.getInfo())
              )) {
        this.derivedStats.add("Threads_running", 1);
      }
    }
  }

  /**
   * @param accEntries
   */
  private void recordLockedThreads(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      boolean foundMatch = false;
      ProcessListItem row = (ProcessListItem) iter.next();
      
      String threadState = row.getState();
      String[] stateNames = StateEntry.lockStateNames;
      int count = stateNames.length;

      for (int i = 0; i < count; ++i) {
        String name = stateNames[i];
        // Each row adds at most 1, even if its state matched several names.
        if (name.equals(threadState)) {
          foundMatch = true;
        }
      }
      if (foundMatch) {
        this.derivedStats.add("Threads locked", 1);
      }
    }
  }

  /**
   * @param accEntries
   */
  private void recordUserThreads(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      ProcessListItem row = (ProcessListItem) iter.next();
      if ("".equals(row.getUser()) == false) {
        String key = "User " + row.getUser() + " threads connected";
        this.derivedStats.add(key, 1);
        if ("Sleep".equals(row.getCommand()) == false) {
          key = "User " + row.getUser() + " threads running";
          this.derivedStats.add(key, 1);
        }
      }
    }
  }

  /**
   * @param accEntries
   */
  private void offerProcessEntries(List accEntries) {
    for (Iterator iter = accEntries.iterator(); iter.hasNext();) {
      ProcessListItem logEntry = (ProcessListItem) iter.next();
      // Capacity is checked per entry, so a full queue can take part of one snapshot's entries and
      // count the rest as dropped.
      sink.updateRejecting();
      if (sink.rejecting) {
        sink.discardedCount++;
        continue;
      }
      sink.queuedBytes.addAndGet(SampleQueue.sizeOfPoll(logEntry));
      sink.pollQueue.offer(logEntry);
    }
  }

  /**
   * @param startedLatch The startedLatch to set.
   */
  public final void setStartedLatch(CountDownLatch startedLatch) {
    this.startedLatch = startedLatch;
  }

  /**
   * @param stoppedLatch The stoppedLatch to set.
   */
  public final void setStoppedLatch(CountDownLatch stoppedLatch) {
    this.stoppedLatch = stoppedLatch;
  }

  private void closeDataSource() {         
    // close any previous connection.
    try {
      if (this.dataSource != null) {
        // Only SingleConnectionDataSource has a connection to close here. Any other data source is just
        // dropped.
        if (this.dataSource instanceof SingleConnectionDataSource) {
          log.info("Closing old ds...");
          SingleConnectionDataSource ds = (SingleConnectionDataSource) dataSource;
          ds.closeConnection();
          log.info("Closed.");
        }
      }
    } catch (Exception e) {
      log.warn("Failed to close datasource " + e.getMessage(), e);
    } finally {
      // Always cleared, even if closing fails, so connect never reuses a half-closed source.
      dataSource = null;
    }
  }

}
