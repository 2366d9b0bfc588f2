/*
 * Integration tests over a temporary H2 project database, built from the upgrade scripts and
 * filled through the program's own caches and DAOs. Each test gets a fresh pool, which is disposed
 * afterwards. The tests check the series and values of the presets, how zoom and scroll move the
 * visible window, that deleting the window removes exactly its rows and widens the view, and that
 * a mouse drag on the chart zooms to the dragged times.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.h2.jdbcx.JdbcConnectionPool;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The chart jobs over a project filled by the program's writers: Threads_connected was 3 at t,
 * t+1s and t+2s; two threads of alice from 10.0.0.7 were Locked in schema shop at t; table
 * shop.orders had 4 open at t.
 */
public class ChartsTest {

	/**
	 * Base time in ms; every sample lies at T, T+1000 or T+2000, so the data range is T..T+2000.
	 */
	private static final long T = 1700000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JdbcConnectionPool pool;
	private ChartDataProvider provider;
	private ChartController controller;
	private CustomItemDao customItems;
	private LogItemDao logItems;
	private OpenTableSnapshotDao snapshots;

	@Before
	public void fillProject() {
		// A new database in the rule's temporary folder for each test, so no test sees another's
		// data.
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
		QueryCache texts = new QueryCache();
		customItems = new CustomItemDao();
		// Every cache gets the pool before the first getOrLoad below reads or inserts names.
		for (AbstractCache c : new AbstractCache[] { users, hosts, schemas, tables, states, commands, texts, customItems })
			c.setDataSource(pool);
		tables.setRegistry(schemas);
		provider = new ChartDataProvider();
		provider.setDataSource(pool);
		provider.setTimeSource(settings);
		provider.setHostLookup(hosts);
		provider.setSchemaLookup(schemas);
		provider.setTableLookup(tables);
		provider.setStateLookup(states);
		provider.setCustomItems(customItems);

		// On this empty database getOrLoad creates the entry for a name, and its id is then used
		// for the rows inserted below.
		ItemId connected = ((NamedItem) customItems.getOrLoad("Threads_connected")).itemId;
		customItems.insertAll(Arrays.asList(new CustomItemValue(connected, 3, new Date(T)), new CustomItemValue(connected, 3, new Date(T + 1000)),
				new CustomItemValue(connected, 3, new Date(T + 2000))));
		UserId alice = ((UserEntry) users.getOrLoad("alice")).target;
		HostId host = ((SortableEntry) hosts.getOrLoad("10.0.0.7")).key;
		SchemaId shop = ((SchemaEntry) schemas.getOrLoad("shop")).schema;
		CommandId query = ((ProcessEntry) commands.getOrLoad("Query")).commandId;
		StateId locked = ((StateEntry) states.getOrLoad("Locked")).getState();
		QueryId q = ((TrackedString) texts.getOrLoad("SELECT 1")).getQueryId();
		logItems = new LogItemDao();
		logItems.setDataSource(pool);
		// Two rows at T for the same user, host, schema and state give the value 2 expected below
		// for State Locked and IP 10.0.0.7.
		logItems.insertAll(Arrays.asList(new CountedRecord(7, new Date(T), query, host, 3306, q, "SELECT 1", shop, locked, 1, alice),
				new CountedRecord(8, new Date(T), query, host, 3306, q, "SELECT 1", shop, locked, 1, alice)));
		snapshots = new OpenTableSnapshotDao();
		snapshots.setDataSource(pool);
		// A single open-table sample of 4 at T on shop.orders.
		snapshots.insertAll(Arrays.asList(new OpenTableSample(((TableEntry) tables.getOrLoad("shop.orders")).target, 4f, new Date(T))));

		controller = new ChartController();
		controller.setChartSource(provider);
		controller.setItemsModel(new SeriesManager());
		controller.setAxisModel(new TimeRangeModel());
		// The data range comes from the stored samples, T..T+2000, and the window starts out
		// covering all of it.
		controller.getAxisModel().setDataRange(provider.dateRange());
	}

	@After
	public void close() {
		// Closes the pool's connections before the TemporaryFolder rule deletes the folder.
		pool.dispose();
	}

	private static double valueAt(TimeSeries series, long time) {
		// Looks up an exact millisecond; the tests ask only for T, where every series has data.
		return series.getValue(new FixedMillisecond(time)).doubleValue();
	}

	@Test
	public void presetsShowTheirSeriesOverTheWindow() throws Exception {
		// applyPreset is run on the event thread, as the Swing chart code expects.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				controller.applyPreset(new ThreadsStatus());
			}
		});
		SeriesManager shown = controller.getSelectedItemsModel();
		// ThreadsStatus yields Threads_connected first and Threads_running second.
		assertEquals(Arrays.asList(new SeriesName("Threads_connected"), new SeriesName("Threads_running")), shown.getItems());
		// Series 0 is Threads_connected, which was stored as 3 at T.
		assertEquals(3.0, valueAt(shown.getDataset().getSeries(0), T), 0.0);

		TimeRange window = controller.getAxisModel().getWindowRange();
		String[] names = { "State Locked", "IP 10.0.0.7", "Schema shop", "Table shop.orders", "Table total usage" };
		// Each 2 comes from the two log rows at T; the schema, table and total usage values all
		// come from the single sample of 4 on shop.orders.
		double[] values = { 2, 2, 4, 4, 4 };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], values[i], valueAt(provider.fetchData(window, new SeriesName(names[i]), 0), T), 0.0);
		}
	}

	@Test
	public void zoomScrollAndShowAllMoveTheWindow() {
		TimeRangeModel axis = controller.getAxisModel();
		controller.zoomIn();
		// Zooming in halves the 2000 ms window around its centre T+1000, which gives
		// T+500..T+1500.
		assertEquals(new TimeRange(new Date(T + 500), new Date(T + 1500)), axis.getWindowRange());
		controller.scrollBack();
		controller.scrollBack();
		// Each scroll back moves 250 ms, a quarter of the 1000 ms window width, so two steps go
		// T+500, T+250, T.
		assertEquals(new TimeRange(new Date(T), new Date(T + 1000)), axis.getWindowRange());
		controller.scrollForward();
		// One step forward adds the same 250 ms.
		assertEquals(new TimeRange(new Date(T + 250), new Date(T + 1250)), axis.getWindowRange());
		controller.showAll();
		// showAll resets the window to the whole data range.
		assertEquals(axis.getDataRange(), axis.getWindowRange());
	}

	@Test
	public void deleteSelectionRemovesExactlyTheWindowsRows() throws Exception {
		DataPurger purger = new DataPurger();
		purger.setDataSource(pool);
		purger.setCustomItemStore(customItems);
		purger.setLogItemStore(logItems);
		purger.setSnapshotStore(snapshots);
		SlowQueryDao slowQueries = new SlowQueryDao();
		slowQueries.setDataSource(pool);
		purger.setSlowQueries(slowQueries);
		QueryExampleDao examples = new QueryExampleDao();
		examples.setDataSource(pool);
		purger.setQueryExamples(examples);
		final ChartRefresher refresher = new ChartRefresher();
		refresher.setPurger(purger);
		refresher.setQueries(provider);
		StatusModel status = new StatusModel();
		refresher.setProjectState(status);
		refresher.setController(controller);
		// The window T+500..T+1500 holds only the samples at T+1000.
		controller.getAxisModel().setWindowRange(new TimeRange(new Date(T + 500), new Date(T + 1500)));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				refresher.onDeleteSelection(new DeleteSelectionEvent());
			}
		});
		// Of the three Threads_connected values only the one at T+1000 is removed, leaving those
		// at T and T+2000.
		assertEquals(2, new QueryRunner(pool).queryForInt("SELECT COUNT(*) FROM custom_item_value"));
		// Both log rows lie at T, outside the window, so neither is deleted.
		assertEquals(2, new QueryRunner(pool).queryForInt("SELECT COUNT(*) FROM log_item"));
		// After the delete the window spans the remaining data, T..T+2000.
		assertEquals(new TimeRange(new Date(T), new Date(T + 2000)), controller.getAxisModel().getWindowRange());
		// The deletion marks the project as changed.
		assertTrue(status.isDirty());
	}

	@Test
	public void dragUpAndLeftZoomsToTheSelectedTimes() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// With a 100 s data range, a drag between the quarter points of the axis selects about 25
		// s to 75 s.
		controller.getAxisModel().setDataRange(new TimeRange(new Date(T), new Date(T + 100000)));
		TimeBrowserPanel owner = new TimeBrowserPanel();
		owner.setModel(controller);
		final ZoomingChartPanel panel = new ZoomingChartPanel(owner,
				ChartStyles.createTimeSeriesChart(null, controller.getSelectedItemsModel().getDataset(), null));
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
				// Painting once into an off-screen image lays out the chart, so getScreenDataArea
				// returns the real plot area.
				panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
				Rectangle2D area = panel.getScreenDataArea();
				// From 3/4 of the data area's width and height to 1/4 of both.
				int x0 = (int) (area.getMinX() + area.getWidth() * 0.75), y0 = (int) (area.getMinY() + area.getHeight() * 0.75);
				int x1 = (int) (area.getMinX() + area.getWidth() * 0.25), y1 = (int) (area.getMinY() + area.getHeight() * 0.25);
				// The drag runs right to left and bottom to top, and the window is still expected
				// to span the times between the two points.
				panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x0, y0, 1, false));
				panel.mouseDragged(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, x1, y1, 1, false));
				panel.mouseReleased(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x1, y1, 1, false));
				frame.dispose();
			}
		});
		TimeRange window = controller.getAxisModel().getWindowRange();
		// Pixel rounding leaves up to 1 s of tolerance at each end.
		assertEquals(25000.0, window.getStart().getTime() - T, 1000.0);
		assertEquals(75000.0, window.getEnd().getTime() - T, 1000.0);
	}
}
