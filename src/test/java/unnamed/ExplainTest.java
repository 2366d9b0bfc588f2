/*
 * Runs EXPLAIN through SqlExecutionTask against a real server, using ExplainDialog's data source.
 * connect creates and fills a small table, saves a bookmark with an encrypted password, and builds
 * an H2 project whose ProjectSettings names that bookmark for DataSourceProvider. The tests check
 * the parsed plan for a query on the unindexed column and the DatabaseException for a missing
 * table. close deletes the bookmark and disposes the pool and dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

/** EXPLAIN on the monitored MariaDB server, reached through the project's connection bookmark. */
public class ExplainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JdbcConnectionPool pool;
	private ExplainDialog dialog;
	private ConnectionBookmark bookmark;

	@Before
	public void connect() throws Exception {
		String port = System.getenv("JP_TEST_MYSQL_PORT");
		// When the port variable is missing or the display is headless, the tests are skipped
		// before any field is set, which is why close checks each one for null.
		Assume.assumeTrue(port != null);
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/jptest", "jptest", "jptest");
				Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS explain_t (a INT PRIMARY KEY, b INT)");
			// The table survives between runs because of IF NOT EXISTS, and REPLACE leaves the
			// same three rows each time.
			s.execute("REPLACE INTO explain_t VALUES (1, 1), (2, 2), (3, 3)");
		}
		bookmark = new ConnectionBookmark();
		bookmark.name = "explain-test";
		bookmark.host = "127.0.0.1";
		bookmark.port = Integer.parseInt(port);
		bookmark.username = "jptest";
		bookmark.passwordEncrypted = ByteCodec.toHex(new AesCipher().encrypt("jptest"));
		EntityStore.getInstance().save(bookmark);

		pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
		ProjectSettings project = new ProjectSettings();
		project.setDataSource(pool);
		project.setConnectionName("explain-test");
		DataSourceProvider provider = new DataSourceProvider();
		provider.setProjectSettings(project);
		dialog = new ExplainDialog();
		dialog.setDataSourceProvider(provider);
		dialog.schemaName = "jptest";
	}

	@After
	public void close() {
		if (pool != null)
			pool.dispose();
		if (dialog != null)
			dialog.dispose();
		if (bookmark != null)
			EntityStore.getInstance().delete(bookmark);
	}

	@Test
	public void explainShowsTheFullScanOfAnUnindexedColumn() {
		ExplainPlan plan = (ExplainPlan) new SqlExecutionTask(dialog, "EXPLAIN SELECT * FROM explain_t WHERE b = 2").run();
		assertEquals(1, plan.getRowCount());
		ExplainRow row = (ExplainRow) plan.getAllItems().get(0);
		assertEquals("explain_t", row.table);
		// Column b has no index, so the single plan row for explain_t is a full scan.
		assertTrue(plan.hasFullScan());
	}

	@Test
	public void anUnexplainableStatementGivesTheServerMessage() {
		try {
			new SqlExecutionTask(dialog, "EXPLAIN SELECT * FROM no_such_table").run();
			fail();
		} catch (DatabaseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no_such_table"));
		}
	}
}
