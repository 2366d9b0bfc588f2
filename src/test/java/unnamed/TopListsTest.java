/*
 * fillProject creates a project database for each test and writes rows into it through the caches
 * and DAOs the recording code uses. It then wires a ReportQueries over those caches and a
 * TimeRangeModel reaching one minute either side of the rows' time. Each test builds one top-list
 * panel with the queries and the window, runs that panel's load job directly on the test thread,
 * and checks the rows it returns. Some tests then pass the rows on to the table model, table or
 * actions that show them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.ToolTipManager;

import org.h2.jdbcx.JdbcConnectionPool;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each top-list tab's own load job over a project filled by the program's writers: user alice on
 * host 10.0.0.7 ran q1 twice while Locked and q2 once while Sending data, in schema shop; table
 * shop.orders was open; q1 has a slow example.
 */
public class TopListsTest {

	private static final String Q1 = "SELECT * FROM orders WHERE id = 1";
	private static final String Q2 = "SELECT name FROM items";
	/**
	 * Free-edition licence; its last argument is null where the other licences here pass an empty
	 * list.
	 */
	private static final License FREE = new License(0, "x", 'F', 0, "", "", 0, null);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JdbcConnectionPool pool;
	private ReportQueries queries;
	private QueryExampleDao examples;
	private QueryCache texts;
	private TimeRangeModel window;

	@Before
	public void fillProject() {
		pool = H2ConnectionPools.createPool(tmp.getRoot(), "proj", true);
		new SchemaUpgrader("PROJ", "PUBLIC", "res/db/upgrades/proj/", pool).upgrade();
		ProjectSettings settings = new ProjectSettings();
		settings.setDataSource(pool);
		settings.setSampleIntervalMillis(1000);
		settings.setSnapshotIntervalMillis(1000);
		UserCache users = new UserCache();
		HostCache hosts = new HostCache();
		SchemaTable schemas = new SchemaTable();
		TableCache tables = new TableCache();
		StateCache states = new StateCache();
		CommandDao commands = new CommandDao();
		texts = new QueryCache();
		// Every cache reads and writes the same pool; the tables cache also gets the schemas cache
		// as its registry.
		for (AbstractCache c : new AbstractCache[] { users, hosts, schemas, tables, states, commands, texts })
			c.setDataSource(pool);
		tables.setRegistry(schemas);
		examples = new QueryExampleDao();
		examples.setDataSource(pool);
		queries = new ReportQueries();
		queries.setDataSource(pool);
		queries.setTimeSource(settings);
		queries.setUserLookup(users);
		queries.setHostLookup(hosts);
		queries.setSchemaLookup(schemas);
		queries.setTableLookup(tables);
		queries.setStateLookup(states);
		queries.setQueryLookup(texts);
		queries.setExampleLookup(examples);

		// One fixed instant for every row, which the window below brackets.
		Date t = new Date(1700000000000L);
		// getOrLoad gives the entry for each name, and the id taken from it goes into the rows
		// below.
		UserId alice = ((UserEntry) users.getOrLoad("alice")).target;
		HostId host = ((SortableEntry) hosts.getOrLoad("10.0.0.7")).key;
		SchemaId shop = ((SchemaEntry) schemas.getOrLoad("shop")).schema;
		CommandId query = ((ProcessEntry) commands.getOrLoad("Query")).commandId;
		StateId locked = ((StateEntry) states.getOrLoad("Locked")).getState();
		StateId sending = ((StateEntry) states.getOrLoad("Sending data")).getState();
		QueryId q1 = ((TrackedString) texts.getOrLoad(Q1)).getQueryId();
		QueryId q2 = ((TrackedString) texts.getOrLoad(Q2)).getQueryId();
		LogItemDao log = new LogItemDao();
		log.setDataSource(pool);
		log.insertAll(Arrays.asList(new CountedRecord(7, t, query, host, 3306, q1, Q1, shop, locked, 1, alice),
				new CountedRecord(9, t, query, host, 3306, q1, Q1, shop, locked, 1, alice),
				new CountedRecord(8, t, query, host, 3306, q2, Q2, shop, sending, 1, alice)));
		OpenTableSnapshotDao snapshots = new OpenTableSnapshotDao();
		snapshots.setDataSource(pool);
		snapshots.insertAll(Arrays.asList(new OpenTableSample(((TableEntry) tables.getOrLoad("shop.orders")).target, 4f, t)));
		// Example for q1 with 2500 ms, which the slow_query row below points to.
		QueryExampleId example = examples.insert(new QueryExample(null, q1, shop, Q1, 2500, null, t, null));
		// Written as QueryStatsTracker writes a finished slow query.
		new QueryRunner(pool).update("INSERT INTO slow_query (slow_query_id, query_example_id, start_time, millis, thread_id, longest_state_id) VALUES (NULL, ?, ?, ?, ?, ?)",
				example.value, t, 2500L, 7L, locked.value);

		window = new TimeRangeModel();
		// Window from 60 s before t to 60 s after it.
		window.setDataRange(new TimeRange(new Date(t.getTime() - 60000), new Date(t.getTime() + 60000)));
	}

	@After
	public void close() {
		pool.dispose();
	}

	/**
	 * The text a row shows for q2: the query after simplify with a limit of 5000.
	 */
	private static String q2Text() {
		return SqlSimplifier.simplify(Q2, 5000);
	}

	private TopQueriesPanel topQueriesPanel(License license) {
		TopQueriesPanel panel = new TopQueriesPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		panel.setQueryCache(texts);
		panel.setExampleDao(examples);
		panel.setListener(license);
		// A new FilterPanel has no text, so jobs list every query until text is set.
		panel.filterField = new FilterPanel();
		return panel;
	}

	@Test
	public void topQueriesListsQueriesByHitsAndFilters() {
		TopQueriesPanel panel = topQueriesPanel(FREE);
		List rows = (List) new RangeQueryJob(panel).run();
		// q1 comes first with two hits to q2's one.
		assertEquals(2, rows.size());
		SearchEntry first = (SearchEntry) rows.get(0);
		assertEquals(SqlSimplifier.simplify(Q1, 5000), first.queryText);
		assertEquals("alice", first.user.sortKey);
		assertEquals("shop", first.schema.name);
		// The filter text "items" matches only q2.
		panel.filterField.textField.setText("items");
		rows = (List) new RangeQueryJob(panel).run();
		assertEquals(1, rows.size());
		assertEquals(q2Text(), ((SearchEntry) rows.get(0)).queryText);
	}

	@Test
	public void paidLicenceSeesEveryTopQuery() {
		// Licence id 5: rows 1..5 used to be hidden from this paid user.
		TopQueriesPanel panel = topQueriesPanel(new License(5, "x", 'P', 0, "", "", 0, null));
		// Rows are handed to the table model as the panel would display them.
		TopQueriesTableModel model = new TopQueriesTableModel(panel);
		model.setRows((List) new RangeQueryJob(panel).run());
		// Row 1 is q2: column 3 shows the simplified text, while getItem keeps the full query
		// text.
		assertEquals(q2Text(), model.getValueAt(1, 3));
		assertEquals(Q2, model.getItem(1).queryText);
	}

	@Test
	public void topTables() {
		TopTablesPanel panel = new TopTablesPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		TableHit row = (TableHit) ((List) new TopTablesJob(panel).run()).get(0);
		assertEquals("shop.orders", row.table.qualifiedName());
	}

	@Test
	public void topSchemas() {
		TopSchemasPanel panel = new TopSchemasPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		assertEquals("shop", ((SchemaHit) ((List) new TopSchemasJob(panel).run()).get(0)).schema.name);
	}

	@Test
	public void topUsers() {
		TopUsersPanel panel = new TopUsersPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		assertEquals("alice", ((TimingSample) ((List) new TopUsersJob(panel).run()).get(0)).source.sortKey);
	}

	@Test
	public void topIps() {
		TopIpsPanel panel = new TopIpsPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		assertEquals("10.0.0.7", ((HostHit) ((List) new TopIpsJob(panel).run()).get(0)).host.label);
	}

	@Test
	public void topStates() {
		TopStatesPanel panel = new TopStatesPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		List rows = (List) new TopStatesJob(panel).run();
		assertEquals("Locked", ((Measurement) rows.get(0)).key.getInfo());
		// Two states, Locked and Sending data, with Locked first because of its two hits.
		assertEquals(2, rows.size());
	}

	@Test
	public void slowQueriesShowTheExample() {
		// The single slow query written in fillProject.
		QueryEvent row = (QueryEvent) ((List) new SlowQueryJob(slowQueriesPanel()).run()).get(0);
		assertEquals(2500L, row.durationMillis);
		assertEquals("Locked", row.longestState.getInfo());
		assertEquals(Q1, examples.findById(row.example.getId(), true).getQueryText());
	}

	private SlowQueriesPanel slowQueriesPanel() {
		SlowQueriesPanel panel = new SlowQueriesPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		panel.filterField = new FilterPanel();
		return panel;
	}

	@Test
	public void lockedQueriesOnlyListLockStates() {
		LockedQueriesPanel panel = new LockedQueriesPanel();
		panel.setReportQueries(queries);
		panel.setTimeRangeModel(window);
		panel.filterField = new FilterPanel();
		List rows = (List) new WindowRangeQueryJob(panel).run();
		assertEquals(1, rows.size());
		// Before the update, only q1 ran in a lock state.
		assertEquals(SqlSimplifier.simplify(Q1, 5000), ((SearchEntry) rows.get(0)).queryText);
		// MariaDB names a wait for another session's LOCK TABLES this way.
		new QueryRunner(pool).update("UPDATE log_item SET state_id = ? WHERE query_id = ?",
				((StateEntry) queries.stateLookup.getOrLoad("Waiting for table metadata lock")).getState().value,
				((TrackedString) texts.getOrLoad(Q2)).getQueryId().value);
		// Once q2's rows are moved to the metadata-lock wait state, both queries are listed.
		assertEquals(2, ((List) new WindowRangeQueryJob(panel).run()).size());
	}

	@Test
	public void explainRatingIsStoredOnTheExample() {
		QueryEvent row = (QueryEvent) ((List) new SlowQueryJob(slowQueriesPanel()).run()).get(0);
		// The rating is stored through UpdateQueryExampleJob and then compared, by its text form,
		// with the value read back.
		row.example.setRating(new QueryRating(true, false, false, true, false, BigInteger.valueOf(300)));
		ExplainController explainer = new ExplainController();
		explainer.setHistoryStore(examples);
		new UpdateQueryExampleJob(explainer, row.example).run();
		assertEquals(row.example.getRating().toString(), examples.findById(row.example.getId(), false).getRating().toString());
	}

	@Test
	public void copyPutsSelectedRowsOnTheClipboard() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		TopQueriesPanel panel = topQueriesPanel(FREE);
		TopQueriesTableModel model = new TopQueriesTableModel(panel);
		model.setRows((List) new RangeQueryJob(panel).run());
		TruncatingTable table = new TruncatingTable(model);
		// Row 1 is q2; the copied text starts with its hit count, user, schema and full text,
		// separated by tabs, and ends with a newline.
		table.setRowSelectionInterval(1, 1);
		new CopySelectionAction(table).actionPerformed(null);
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertTrue(copied, copied.startsWith("2\talice\tshop\t" + Q2 + "\tNormalized\tExample\t"));
		assertTrue(copied.endsWith("\n"));
	}

	@Test
	public void tooltipsStayOnAfterHoveringBelowTheRows() {
		TopQueriesPanel panel = topQueriesPanel(FREE);
		TopQueriesTableModel model = new TopQueriesTableModel(panel);
		model.setRows((List) new RangeQueryJob(panel).run());
		TruncatingTable table = new TruncatingTable(model);
		// A mouse position five rows down, below the two rows the table holds.
		table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, table.getRowHeight() * 5, 0, false));
		// The shared ToolTipManager must still be registered as a mouse listener after hovering
		// there.
		assertTrue(Arrays.asList(table.getMouseListeners()).contains(ToolTipManager.sharedInstance()));
	}
}
