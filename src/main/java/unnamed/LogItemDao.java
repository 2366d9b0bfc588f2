/*
 * Splits the records into groups of BATCH_SIZE and writes each group with one parameterised
 * multi-row INSERT through QueryRunner.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

/**
 * Writes sampled process-list records into the log_item table.
 */
public class LogItemDao {
	/**
	 * Each row binds 10 parameters, so a full batch binds 500.
	 */
	private static final int BATCH_SIZE = 50;

	public DataSource dataSource;

	@Injectable
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Records are written in multi-row INSERTs of at most BATCH_SIZE rows; an empty list writes
	 * nothing.
	 */
	public final void insertAll(List records) {
		ArrayList batch = new ArrayList();
		for (Iterator it = records.iterator(); it.hasNext();) {
			batch.add(it.next());
			// 120 records give batches of 50 and 50 here, the last 20 after the loop.
			if (batch.size() == BATCH_SIZE) {
				insertBatch(batch);
				// Cleared so the same list collects the next batch.
				batch.clear();
			}
		}
		if (batch.size() > 0)
			insertBatch(batch);
	}

	private void insertBatch(List batch) {
		StringBuffer sql = new StringBuffer();
		List args = new ArrayList();
		// The column list and the args added per record must stay in the same order.
		sql.append("INSERT INTO log_item (thread_id, created, command_id, host_id, port, query_id, schema_id, state_id, time, user_id) VALUES ");
		boolean first = true;
		for (Iterator it = batch.iterator(); it.hasNext();) {
			CountedRecord r = (CountedRecord) it.next();
			// Comma before every row tuple but the first.
			if (!first)
				sql.append(", ");
			first = false;
			sql.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			args.add(Long.valueOf(r.getThreadId()));
			args.add(r.getDate());
			args.add(r.getCommand().value);
			args.add(r.getHost().key);
			args.add(Integer.valueOf(r.getPort()));
			args.add(r.getQuery().value);
			args.add(r.getSchema().value);
			args.add(r.getState().value);
			args.add(Integer.valueOf(r.getTime()));
			args.add(r.getUser().value);
		}
		new QueryRunner(dataSource).update(sql.toString(), args.toArray());
	}
}
