/*
 * Shows the MySQL EXPLAIN plan of one query and rates it. openQuery stores the query, and
 * prepareQuery normalises placeholders or rewrites non-SELECT statements. updateInfoLabel puts the
 * text into the editor. runExplain then reads the editor, runs "EXPLAIN ..." as a blocking
 * SqlExecutionTask, turns the plan into a QueryRating and draws it with showPlan. runExplain
 * writes its rating to pendingResult, and openQuery copies that into result before the dialog is
 * shown. The split divider positions come from saved settings whenever the dialog becomes visible.
 * An ExplainAction event opens the dialog with an empty query.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.math.BigInteger;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.RootPaneContainer;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

@SuppressWarnings("serial")
public class ExplainDialog extends SizeAwareDialog {
	private final Logger log = Logger.getLogger(getClass());
	String schemaName;
	private String query;
	DataSourceProvider dataSourceProvider;
	private EditTextArea queryArea;
	private TruncatingTable resultTable;
	private JPanel planPanel;
	private JScrollPane planScroll;

	/**
	 * Cleared by prepareQuery when the query contained '?' and went through normalizeLimits;
	 * updateInfoLabel then shows the "notauthentic" message instead of the example one.
	 */
	private boolean authentic = true;
	/**
	 * True when a non-SELECT was rewritten by convertToSelect; updateInfoLabel prefixes its text
	 * with the "converted" message.
	 */
	private boolean converted = false;
	/**  
	 * Result from last run or null.
	 */
	public QueryRating result = null;
	/**
	 * Written by every runExplain exit except a cancelled subquery prompt; openQuery resets it to
	 * null first, so result reflects only the current run.
	 */
	private QueryRating pendingResult = null;
	private JLabel infoLabel;
	private JPanel ratingPanel;
	JSplitPane querySplit;
	JSplitPane mainSplit;
	private ExplainTableModel tableModel;
	/**
	 * Settings keys for the two divider positions read in setVisible.
	 */
	private static final String QUERY_SPLIT_KEY = "split1";
	private static final String MAIN_SPLIT_KEY = "split2";

	public ExplainDialog() {
		super(Messages.getString("dlg.ExplainDialog.title"), (byte) 0);
		restoreEnabled = true;
	}


	@SuppressWarnings("unused")
	@Injectable
	public void setDataSourceProvider(DataSourceProvider dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
	}

	/**
	 * Builds the components of the dialog.
	 */
	@InitMethod
	public void buildUi() {
		// One column with a minimum of 400 and a preferred width of 800 that grows; the rows hold
		// the header, the rating, the growing split area and the buttons.
		setLayout(new MigLayout("", "[400:800:, grow]",
				"[][][grow][]"));

		add(new HeaderLabel(Messages.getString("dlg.ExplainDialog.info")), "align left, grow, wrap");

		ratingPanel = new JPanel();
		ratingPanel.setLayout(new BoxLayout(ratingPanel, BoxLayout.X_AXIS));

		JPanel rp;
		add(rp = new JPanel(), "align left, wrap, gaptop 5");
		rp.add(new JLabel(Messages.getString("dlg.ExplainDialog.rating")), BorderLayout.WEST);
		rp.add(ratingPanel, BorderLayout.CENTER);

		planPanel = new JPanel(new MigLayout("insets 5"));
		planPanel.setBackground(Theme.getWhite());
		planPanel.setOpaque(true);
		planScroll = new JScrollPane(planPanel);
		planScroll.setMinimumSize(new Dimension(400, 100));

		tableModel = new ExplainTableModel();
		resultTable = new TruncatingTable(tableModel);
		JScrollPane resultScroll;
		(resultScroll = new JScrollPane(resultTable ))
			.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		resultScroll.setMinimumSize(new Dimension(400, 60));

		JPanel queryGridPanel = new JPanel(
				new MigLayout("insets 0, height 120::", "[400::, grow]", "5[][grow]"));

		infoLabel = new JLabel(Messages.getString("field.query"));
		queryGridPanel.add(infoLabel, "gaptop 5, wrap");

		queryArea = new EditTextArea();
		queryArea.setText("");
		queryArea.setEditable(true);
		queryArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		queryArea.setLineWrap(true);
		queryArea.setWrapStyleWord(true);
		JScrollPane queryScrollPane;
		(queryScrollPane = new JScrollPane(queryArea))
			.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		queryGridPanel.add(queryScrollPane, "grow, height 100, gaptop 0, wrap");

		// Plan results above the query editor; a resize weight of 0.5 shares extra height equally
		// between them.
		querySplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, resultScroll, queryGridPanel);
		querySplit.setOneTouchExpandable(true);
		querySplit.setResizeWeight(0.5);

		// The graphical plan sits above the results/query split, which again share extra height
		// equally.
		mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, planScroll, querySplit);
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setResizeWeight(0.5);

		add(mainSplit, "grow, width 400::, height 525, wrap");
		
		JButton enableButton;
		(enableButton = new JButton(Messages.getString("general.explain")))
			.addActionListener(new EnableActionListener(this));
		JButton closeButton;
		(closeButton = new JButton(Messages.getString("general.close")))
			.addActionListener(new CloseWindowListener(this));

		JPanel buttons;
		(buttons = new JPanel(new MigLayout("insets 0", "[]push[]"))).add(enableButton,
				"sg a, width 100::");
		buttons.add(closeButton, "sg a");

		add(buttons, "grow, wrap");

		pack();

		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setMinimumSize(new Dimension(600, 500));
		
		addWindowListener(new SplitSaveListener(this));
		// Registers the @EventSubscriber methods, so onRequest starts receiving ExplainAction
		// events.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}
	
	@Override
	public void setVisible(boolean visible) {
		if(visible) {
			// Restored before super.setVisible, so the dialog appears with the saved positions.
			// The defaults are 85 and 320 pixels, and a stored value that is not an integer throws
			// NumberFormatException.
			querySplit.setDividerLocation(Integer.parseInt(
					loadSetting(QUERY_SPLIT_KEY, "85")));
			mainSplit.setDividerLocation(Integer.parseInt(
					loadSetting(MAIN_SPLIT_KEY, "320")));
		}
		super.setVisible(visible);
	}

	@Override
	protected final String getSettingsPrefix() {
		return "ui.ExplainDialog";
	}

	/**
	 * @return The result from the last EXPLAIN, may be <code>null</code>.
	 */
	public final QueryRating getResult() {
		return result;
	}

	/**
	 * The order matters: placeholders are normalised first, and the SELECT check then runs on the
	 * normalised text. Requires a non-null query.
	 */
	private void prepareQuery() {
		// Some simple checks
		authentic = true;

		if (query.indexOf('?') >= 0) {
			query = SqlSimplifier.normalizeLimits(query);
			authentic = false;
		}

		converted = false;

		String selectQuery;
		if (!SqlSimplifier.isSelect(query) && (selectQuery = SqlSimplifier.convertToSelect(query)) != null) {
			this.query = selectQuery;
			converted = true;
		}
	}
	
	/**
	 * Both flags can apply: a converted query with placeholders shows the converted prefix
	 * followed by the notauthentic text. The rating icons are cleared here and refilled by
	 * runExplain.
	 */
	private void updateInfoLabel() {
		String example = Messages.getString("dlg.ExplainDialog.example");
		if (!authentic)
			example = Messages.getString("dlg.ExplainDialog.notauthentic");
		if (converted)
			example = Messages.getString("dlg.ExplainDialog.converted") + example;
		infoLabel.setText(Messages.getFormatted("dlg.ExplainDialog.queryinfo", example));
		queryArea.setText(query);
		ratingPanel.removeAll();
	}

	/**
	 * Clears the table and plan first, so any failure leaves empty views. It reads the editor
	 * rather than the query field, so user edits are honoured. showErrors only governs the
	 * non-SELECT warning; the subquery prompt and database errors always show a dialog.
	 */
	final boolean runExplain(boolean showErrors) {
		tableModel.rows.clear();
		tableModel.fireTableDataChanged();
		planPanel.removeAll();

		String queryText = queryArea.getText();
		ExplainPlan plan = null;

		// Simple cleanup.
		queryText = SqlSimplifier.stripLeadingComments(queryText);
		// Drops a typed EXPLAIN prefix so it is not doubled; "explain select 1" becomes "select
		// 1", because the test upper-cases the text and needs the trailing space.
		if (queryText.toUpperCase().startsWith("EXPLAIN "))
			queryText = queryText.substring("EXPLAIN ".length());

		if (!SqlSimplifier.isSelect(queryText)) {
			// Not a SELECT - fail
			if (showErrors) {
				JOptionPane.showMessageDialog(this,
						Messages.getString("dlg.ExplainDialog.notselecterror.text"),
						Messages.getString("dlg.ExplainDialog.notselecterror.title"),
						JOptionPane.WARNING_MESSAGE);
			}

			// A non-SELECT gets an explicit "none" rating and reports false.
			pendingResult = QueryRating.none();
			return false;
		}

		final String explainQuery = "EXPLAIN " + queryText;

		// (?s) lets the dot cross line breaks, so an opening parenthesis followed by optional
		// whitespace and an upper-case SELECT anywhere counts as a subquery. Only the Cancel
		// choice returns false; pendingResult is then left as it was.
		if (explainQuery.matches("(?s).*\\(\\s*SELECT.*")) {
			String message = TextUtils.wrapWords(Messages.getString("dlg.subqueries.text"), 100);
			int confirm = JOptionPane.showConfirmDialog(this, message,
					Messages.getString("dlg.subqueries.title"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (confirm == JOptionPane.CANCEL_OPTION)
				return false;

		}

		try {
			// The first run from openQuery happens before setVisible, so the task is then attached
			// to the main frame instead of this dialog.
			RootPaneContainer container = isVisible() ? this : MainFrameHolder.mainFrame;
			plan = (ExplainPlan) SwingTasks.postTaskBlocking(container, new SqlExecutionTask(this, explainQuery));
			// The LIMIT check looks at the EXPLAIN text, which still contains the original query.
			pendingResult = plan == null ? null : new QueryRating(plan.hasFullScan(), plan.hasFullIndexScan(), plan.usesTemporaryTable(),
					plan.usesFilesort(), SqlSimplifier.hasLimit(explainQuery), plan.estimateRowCount());

			// A task that returns no plan leaves the plan view empty and the rating unknown.
			if (plan != null) {
				tableModel.setRows(plan.getAllItems());
				showPlan(plan, pendingResult);
			}

			ratingPanel.removeAll();
			RatingCellRenderer.addRatingIcons(ratingPanel, pendingResult);
			
		} catch (DatabaseException e) {
			pendingResult = QueryRating.none();
			
			String message = Messages.getString("err.explainfailed.text") + "\n\n";
			message += e.getMessage();
			message = TextUtils.wrapWords(message, 100);
			log.debug("Failed to run explain - " + e.getMessage(), e);
			JOptionPane.showMessageDialog(this, SwingTasks.createScrollableTextArea(message),
					Messages.getString("err.explainfailed.title"),
					JOptionPane.WARNING_MESSAGE);
			
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Failed to run explain " + e.getMessage(), e);
		}
		
		// True means the EXPLAIN was attempted, including runs that failed in the database.
		return true;
	}

	/**
	 * Builds the same QueryRating as runExplain does inline; a null plan gives null.
	 */
	private static QueryRating toResult(ExplainPlan plan, String query) {
		if (plan == null)
			return null;
		return new QueryRating(plan.hasFullScan(), plan.hasFullIndexScan(),
				plan.usesTemporaryTable(), plan.usesFilesort(),
				SqlSimplifier.hasLimit(query), plan.estimateRowCount());
	}

	/**
	 * Only called with a non-null plan, so the rating built from it is non-null too. The join size
	 * is rated as: up to 1 very good, below 10 good, below 1000 fair, below 10000 bad, otherwise
	 * very bad. For example, 250 reads "fair".
	 */
	private void showPlan(ExplainPlan plan, QueryRating result) {
		planPanel.removeAll();
		planScroll.repaint();

		// query Complexity
		BigInteger n = result.joinSize;

		JPanel panel = createPlanRow();
		panel.add(createBoldLabel("JOIN SIZE: " + NumberFormat.getIntegerInstance(Messages.getLocale()).format(n) + " (" + 
				( n.compareTo(BigInteger.valueOf(1)) <= 0 ? Messages.getString("dlg.ExplainDialog.rat.verygood")
				: n.compareTo(BigInteger.valueOf(10)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.good")
				: n.compareTo(BigInteger.valueOf(1000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.fair")
				: n.compareTo(BigInteger.valueOf(10000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.bad")
				: Messages.getString("dlg.ExplainDialog.verybad")
				) + ") "));
		RatingCellRenderer.addCountIcons(panel, result);
		planPanel.add(panel, "grow, wrap");

		String badSuffix = " (" + Messages.getString("dlg.ExplainDialog.bad") + ") ";

		if (plan.hasFullScan()) {
			planPanel.add(panel = createPlanRow(), "grow, wrap");
			panel.add(createBoldLabel("FULL TABLE SCANS" + badSuffix));
			RatingCellRenderer.addBlackWarning(panel);
		}

		if (plan.usesTemporaryTable()) {
			planPanel.add(panel = createPlanRow(), "grow, wrap");
			panel.add(createBoldLabel("USING TEMPORARY" + badSuffix));
			RatingCellRenderer.addTemporaryWarning(panel);
		}

		if (plan.usesFilesort()) {
			planPanel.add(panel = createPlanRow(), "grow, wrap");
			panel.add(createBoldLabel("USING FILESORT" + badSuffix));
			RatingCellRenderer.addFilesortWarning(panel);
		}

		if (plan.hasFullIndexScan()) {
			planPanel.add(panel = createPlanRow(), "grow, wrap");
			panel.add(createBoldLabel("FULL INDEX SCANS" + badSuffix));
			RatingCellRenderer.addPurpleWarning(panel);
		}

		// Each bar is scaled to the largest row estimate: with tables of 50 and 200 rows the
		// maximum is 200, so the first bar is a quarter full.
		long maxRows = maxRows(plan);

		// With more than one SELECT, the count is shown and each SELECT gets a titled border with
		// its id and type.
		if (plan.getRowCount() > 1) {
			planPanel.add(new JLabel(Messages.getFormatted("dlg.ExplainDialog.numselects", plan.getRowCount()
			)), "grow, wrap, gapbottom 10");
		}

		for (ExplainSelect select : plan.rows) {
			JPanel selPanel;
			(selPanel = new JPanel(new MigLayout("insets 3")))
				.setBackground(Theme.getWhite());

			if (plan.getRowCount() > 1)
				selPanel.setBorder(BorderFactory.createTitledBorder("SELECT #" + select.id + ": "
						+ select.selectType));

			boolean first = true;
			for (ExplainRow row : select.rows) {
				// The "X" marker goes between tables. Before the first table it appears only when
				// that row has an access type; the type is wrapped at 8 characters.
				if (!first || row.type != null) {
					JPanel arrowPanel = new JPanel(new MigLayout("insets 3", "", "[]0[]"));
					arrowPanel.setBackground(Theme.getWhite());
					arrowPanel.add(createBoldLabel("X"), "align center, wrap");
					if (row.type != null)
						arrowPanel.add(new JLabel(TextUtils.wrapLines(row.type, 8)), "aligny top, wrap");

					selPanel.add(arrowPanel);
				}
				first = false;

				JPanel tablePanel;
				(tablePanel = new JPanel(new MigLayout("insets 3")))
					.setBorder(BorderFactory.createLineBorder(Theme.getLightGray()));

				JLabel rowLabel;
				(rowLabel = new JLabel(row.table)).setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
				tablePanel.add(rowLabel, "span 2, grow, wrap");
				tablePanel.add(new JSeparator(), "span 2, grow, wrap");
				ProgressBar bar;
				(bar = new ProgressBar()).setMax(maxRows);
				bar.setValue(row.rows);
				bar.setBorderColor(Theme.getLightGray());
				bar.setForeground(Theme.getLightGray());

				JLabel numberLabel;
				(numberLabel = new JLabel(NumberFormat.getIntegerInstance(Messages.getLocale()).format(row.rows)))
					.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
				tablePanel.add(numberLabel, "");
				tablePanel.add(new JLabel(" " +Messages.getString("dlg.ExplainDialog.rows")), "gapleft 0, wrap");
				tablePanel.add(bar, "span 2, width 160, height 12, wrap");

				// Lines are collected with '\n' and converted to <br/> further down, because the
				// JLabel renders this as HTML.
				String text = "<html>";

				if (row.ref != null)
					text += "REF: " + row.ref + "\n";

				text += "TYPE: " + row.type;

				// ALL and index get fixed warnings. Any other type looks up a localised
				// description by its lower-case name, which is only added when the lookup returns
				// non-null; it is HTML-escaped and wrapped at 30 characters.
				if ("ALL".equals(row.type))
					text += " - <b>FULL TABLE SCAN!</b>";
				else if ("index".equals(row.type))
					text += " - Full index scan";
				else {
					String infoText;
					if (row.type != null && (infoText = Messages.getString("dlg.ExplainDialog.type." + row.type.toLowerCase())) != null) {
						infoText = TextUtils.escapeHtml(TextUtils.wrapWords("(" + infoText + ")", 30));
						text += " " + infoText;
					}
				}

				text += "\n";

				if (row.key != null) {
					text += "KEY: " + row.table + "." + row.key + " (" + row.keyLen + ")\n";
				}

				// Splits the Extra column on ';' separators; filesort and temporary are skipped
				// because they already appear as warning rows at the top.
				if (row.extra != null)
					for (String t : row.extra.replaceAll(";\\s*", "\n").trim().split("\n")) {
						t = t.trim();
						if (!t.isEmpty() && !t.equals("Using filesort") && !t.equals("Using temporary"))
							text += t + "\n";
					}

				text = text.replaceAll("\n", "<br/>");

				tablePanel.add(new JLabel(text), "grow, wrap, span 2");

				selPanel.add(tablePanel, "aligny top");
			}

			planPanel.add(selPanel, "wrap, gapbottom 10");
		}
	}

	private static JPanel createPlanRow() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBackground(Theme.getWhite());
		return panel;
	}

	private static JLabel createBoldLabel(String text) {
		JLabel key;
		(key = new JLabel(text)).setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		key.setForeground(Theme.getDarkGray());
		return key;
	}

	/**
	 * Returns 0 when the plan has no rows.
	 */
	private static long maxRows(ExplainPlan plan) {
		long max = 0;
		for (ExplainSelect select : plan.rows)
			for (ExplainRow row : select.rows)
				max = Math.max(max, row.rows);
		return max;
	}

	/**
	 * Translates the join size to a rating text.
	 */
	private static String ratingFor(BigInteger queryComplexity) {
		// Uses the same thresholds as showPlan; for example, exactly 10 is not below 10, so it
		// rates "fair".
		BigInteger n = queryComplexity;
		return
			// Very good
			n.compareTo(BigInteger.valueOf(1)) <= 0 ? Messages.getString("dlg.ExplainDialog.rat.verygood")
			// Good
			: n.compareTo(BigInteger.valueOf(10)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.good")
			// Fair
			: n.compareTo(BigInteger.valueOf(1000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.fair")
			// Bad
			: n.compareTo(BigInteger.valueOf(10000)) < 0 ? Messages.getString("dlg.ExplainDialog.rat.bad")
			// Very bad
			: Messages.getString("dlg.ExplainDialog.verybad");
	}

	/**
	 * A request to show the explain dialog.
	 */
	@SuppressWarnings("unused")
	@EventSubscriber(eventClass = ExplainAction.class)
	public void onRequest(ExplainAction request) {
		// An open dialog keeps its current query; otherwise it opens with an empty schema and
		// query.
		if (isVisible())
			return;

		openQuery("", "");
	}

	
	/**
	 * Will choose to show the dialog for the given query. This involves verifying the query and trying to fix it.
	 * 
	 * @param query The query to show.
	 */
	public final void openQuery(final String schemaName, final String query) {
		// Runs the preparation, label update and a silent EXPLAIN before showing the dialog, so
		// result is set by the time it becomes visible.
		this.schemaName = schemaName;
		this.query = query;
		this.pendingResult = null;
		prepareQuery();
		updateInfoLabel();
		runExplain(false);
		result = pendingResult;
		setVisible(true);
	}
}
