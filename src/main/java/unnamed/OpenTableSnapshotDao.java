/*
 * Writes open-table samples into the open_table_snapshot table and removes them, using a
 * DataSource injected through the setter. insertAll splits the samples into groups of up to fifty
 * and sends each group as one multi-row INSERT. truncate empties the table and restarts its id
 * column, and deleteBetween drops rows by their created time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

public class OpenTableSnapshotDao {
	
	DataSource dataSource;
	
	@Injectable
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Rows per INSERT statement; each row binds three parameters, so a full batch binds 150.
	 */
	private static final int BATCH_SIZE = 50;

	/**
	 * Example: 120 samples go out as batches of 50 and 50, then the leftover 20 after the loop; an
	 * empty list sends nothing. Every element must be an OpenTableSample, or the cast fails.
	 */
	public final void insertAll(List samples) {
		ArrayList<OpenTableSample> samplesBatch = new ArrayList<OpenTableSample>();
		
		for (int i = 0; i<samples.size(); i++){
			OpenTableSample sample = (OpenTableSample)samples.get(i);
			samplesBatch.add(sample);
			if (samplesBatch.size() == BATCH_SIZE) {
				insertBatch(samplesBatch);
				samplesBatch.clear();
			}
		}
		if (samplesBatch.size() > 0)
			insertBatch(samplesBatch);
		
	}
	
	/**
	 * Expects a non-empty batch. The bind order per row follows the column list: table id, open
	 * count as a Float, then the created timestamp.
	 */
	private void insertBatch(List samplesBatch){
		StringBuffer sql = new StringBuffer();
		List args = new ArrayList();
		sql.append("INSERT INTO open_table_snapshot (table_id, open_count, created) VALUES ");
		
		boolean firstRow = true;
		for (Iterator iter = samplesBatch.iterator(); iter.hasNext();) {
			OpenTableSample sample = (OpenTableSample) iter.next();

			if (!firstRow) {
				sql.append(", ");
			}
			firstRow = false;
			
			sql.append("(?, ?, ?)");

			args.add(sample.tableId.value);
			args.add(Float.valueOf(sample.value));
			args.add(sample.timestamp);
		}
		new QueryRunner(dataSource).update(sql.toString(), args.toArray());
	}
	

	public final void truncate() {
		QueryRunner template = new QueryRunner(dataSource);
		template.update("TRUNCATE TABLE open_table_snapshot");
		// Restarting the id column makes rows inserted after a truncate number from 1 again.
		template.update("ALTER TABLE open_table_snapshot ALTER COLUMN id RESTART WITH 1");
	}

	public final void deleteBetween(TimeRange range) {
		// BETWEEN includes both the start and the end of the range.
		new QueryRunner(dataSource).update("DELETE FROM open_table_snapshot WHERE created BETWEEN ? AND ?",
				range.getStart(),
				range.getEnd());
		
	}

}
