/*
 * Names the metrics used in status reports as string constants, which as interface fields are
 * implicitly public, static and final. Names with underscores, such as Bytes_received, Com_select
 * and Handler_read_key, match MySQL server status variable names. Names with spaces, such as
 * Innodb cache hit rate, are not server status variables.
 */
package unnamed;

/**
 * Variables used in status reports.
 */
public interface MySqlStatusVariables {

	/**
	 * Byte counters for traffic the server received from and sent to clients.
	 */
	String bytesReceived = "Bytes_received";
	String bytesSent = "Bytes_sent";
	/**
	 * Com_ counters count how many statements of each kind the server executed.
	 */
	String comStmtExecute = "Com_stmt_execute";
	String comCommit = "Com_commit";
	String comReplace = "Com_replace";
	String comDelete = "Com_delete";
	String comUpdate = "Com_update";
	String comInsert = "Com_insert";
	String comSelect = "Com_select";
	String createdTmpDiskTables = "Created_tmp_disk_tables";
	String createdTmpTables = "Created_tmp_tables";
	/**
	 * Spaced names like this one are labels for values reported alongside the server counters.
	 */
	String fullTableScansPercentage = "Full table scans percentage";
	String innodbDataRead = "Innodb_data_read";
	String innodbDataWritten = "Innodb_data_written";
	String innodbOsLogWritten = "Innodb_os_log_written";
	/**
	 * Handler_ counters count low-level row operations, such as reads by key, next, previous or
	 * random position, and writes, updates, deletes, commits and rollbacks.
	 */
	String handlerCommit = "Handler_commit";
	String handlerDelete = "Handler_delete";
	String handlerReadFirst = "Handler_read_first";
	String handlerReadKey = "Handler_read_key";
	String handlerReadNext = "Handler_read_next";
	String handlerReadPrev = "Handler_read_prev";
	String handlerReadRnd = "Handler_read_rnd";
	String handlerReadRndNext = "Handler_read_rnd_next";
	String handlerRollback = "Handler_rollback";
	String handlerUpdate = "Handler_update";
	String handlerWrite = "Handler_write";
	String innodbBufferPoolReadRequests = "Innodb_buffer_pool_read_requests";
	String innodbBufferPoolReads = "Innodb_buffer_pool_reads";
	String innodbCacheHitRate = "Innodb cache hit rate";
	String innodbRowLockCurrentWaits = "Innodb_row_lock_current_waits";
	String keyReadRequests = "Key_read_requests";
	String keyReads = "Key_reads";
	String myIsamCacheHitRate = "MyISAM cache hit rate";
	/**
	 * The four Prof cost names all carry the unit suffix (threads).
	 */
	String profCostOpentab = "Prof cost opentab (threads)";
	String profCostProclist = "Prof cost proclist (threads)";
	String profCostStatus = "Prof cost status (threads)";
	String profCostTotal = "Prof cost total (threads)";
	String qcacheHitRate = "QCache hit rate";
	String qcacheHits = "Qcache_hits";
	String qcacheInserts = "Qcache_inserts";
	String questions = "Questions";
	String slaveIoThreadLoad = "Slave IO thread load";
	String slaveSqlThreadLoad = "Slave SQL thread load";
	String slavesConnected = "Slaves connected";
	String slavesReading = "Slaves reading";
	String slowQueriesRunning = "Slow_queries_running";
	String stateLocked = "State Locked";
	String tableLocksWaited = "Table_locks_waited";
	String tableTotalUsage = "Table total usage";
	String tempTablesDiskPercentage = "Temp tables disk percentage";
	String threadsConnected = "Threads_connected";
	String threadsRunning = "Threads_running";
	String threadsLocked = "Threads locked";

}
