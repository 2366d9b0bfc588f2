package unnamed;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;
import java.util.Date;
import java.util.zip.CRC32;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project schema scripts, with the functions H2 lacks, under the query example writer. */
public class ProjectSchemaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void upgradedSchemaServesFunctionsAndExampleWriter() throws Exception {
		JdbcConnectionPool pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		try {
			SchemaUpgrader upgrader = new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool);
			// A new database reads as version 0, and one upgrade run brings it to 1.
			assertEquals(0, upgrader.readVersion());
			upgrader.upgrade();
			assertEquals(1, upgrader.readVersion());

			QueryRunner runner = new QueryRunner(pool);
			CRC32 crc = new CRC32();
			crc.update("SELECT 1".getBytes("UTF-8"));
			// CRC32 comes from the schema scripts; it must match java.util.zip.CRC32 over the
			// UTF-8 bytes.
			assertEquals(crc.getValue(), runner.queryForLong("SELECT CRC32(?)", "SELECT 1").longValue());
			// StateCountQuery buckets timestamps through both millisecond functions.
			Object bucket = runner.queryForObject("SELECT FROM_MILLIS(FLOOR(TO_MILLIS(?) / ?) * ?)",
					new Date(1234567890123L), 1000L, 1000L);
			// 1234567890123 / 1000 = 1234567890.123, floored to 1234567890, times 1000 =
			// 1234567890000, so the 123 ms are dropped.
			assertEquals(new Timestamp(1234567890000L), bucket);

			// The example writer casts the generated key to Integer and reads rows through its mapper.
			QueryExampleDao examples = new QueryExampleDao();
			examples.setDataSource(pool);
			QueryExampleId id = examples.insert(new QueryExample(null, new QueryId(1), new SchemaId(2),
					"SELECT 1", 5L, null, new Date(), null));
			assertEquals("SELECT 1", examples.findById(id, true).getQueryText());
			// Looking up by query and schema finds the same row the insert returned.
			assertEquals(id.value, examples.findByQueryAndSchema(new QueryId(1), new SchemaId(2), false).getId().value);
		} finally {
			pool.dispose();
		}
	}
}
