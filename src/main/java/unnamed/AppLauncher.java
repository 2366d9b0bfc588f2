/*
 * Runs the application's startup sequence on the thread that calls run(). It sets up bug-report
 * logging, message localization, the workspace check and command-line parsing. It then opens the
 * configuration store, loads the license and the project data source, runs the license dialogs and
 * shows the main window. The order matters: the console stderr is saved before System.setErr
 * replaces it, and the entity store is opened before the key-value service is read. The service
 * container is initialized only after the data source bean is added. Any exception that escapes is
 * passed to the current thread's uncaught-exception handler instead of being rethrown.
 */
package unnamed;

import foxtrot.Worker;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.SplashScreen;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.sql.DataSource;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

public final class AppLauncher implements Runnable {
	/**
	 * Raw command-line arguments, parsed once by CommandLineOptions inside run().
	 */
	private String[] arguments;

	public AppLauncher(String[] args) {
		this.arguments = args;
	}

	@Override
	public final void run() {
		Launcher launcher = new Launcher();
		try {
			// Keeps the real console stream before stdout and stderr are redirected to log4j, so
			// that headless, workspace and argument errors still print to the terminal.
			launcher.stdErr = System.err;

			BugReporter reporter = new BugReporter();
			launcher.serviceContainer.addBean(reporter, false);
			BugReportAppender logAppender = new BugReportAppender();
			logAppender.reporter = reporter;
			logAppender.setLayout(new PatternLayout("[%t] %c - %m"));
			launcher.serviceContainer.addBean(logAppender, true);
			// The appender is always registered as a bean, but it is attached to the root logger
			// only when bug reporting is enabled.
			if (AppConfig.isBugReportingEnabled()) {
				Logger.getRootLogger().addAppender(logAppender);
			}

			try {
				// The loader searches only the working directory and has a null parent, so message
				// resources come from files under "." and not from the application classpath.
				Messages.setClassLoader(
						URLClassLoader.newInstance(
								new URL[] { new File(".").toURI().toURL() }, null));
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
			Messages.setSupportedLocales(Arrays.asList(new Locale("en", "US"), new Locale("de", "DE"),
					new Locale("fr", "FR"), new Locale("ja", "JP"), new Locale("sv", "SE")));
			// English is only the starting locale; it is replaced by the stored locale once the
			// configuration store is open.
			Messages.setLocale(new Locale("en", "US"));
			// exit if headless, the message goes to stderr
			GraphicsEnvironment.getLocalGraphicsEnvironment();
			if (GraphicsEnvironment.isHeadless()) {
				launcher.stdErr
						.println(
								"This program requires a graphical environment. No X11 DISPLAY variable was set. Exiting.");
				// Exit code -2 marks a missing display; workspace and argument failures exit with
				// -1.
				System.exit(-2);
			}

			String userDir;
			// The workspace comes from the jp.workspace system property and defaults to the
			// working directory. It is stored in AppPaths.dataDir before ensureDirsWritable checks
			// it.
			AppPaths.dataDir = userDir = System.getProperty("jp.workspace", ".");
			if (!AppPaths.ensureDirsWritable()) {
				String message = "The workspace " + new File(userDir).getAbsolutePath() +
						" is not writable. Exiting.";
				launcher.stdErr.println(message);
				JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message,
						"ERROR", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}

			// parse command line arguments
			try {
				launcher.options = new CommandLineOptions();
				launcher.options.parse(arguments);
				CommandLineOptions request = launcher.options;
				// Recording mode needs --outfile. In any other mode, neither --outfile nor
				// --duration may be given.
				if (request.isRecordCommand()) {
					if (request.outFile == null) {
						throw new IllegalArgumentException(
								"Missing option " + "--outfile");
					}
					// Recording runs unattended, so recovery of an existing project is always
					// skipped.
					request.skipRecovery = true;
				} else {
					CommandLineOptions.forbidOption(request.outFile, "--outfile");
					CommandLineOptions.forbidOption(request.duration, "--duration");
				}
			} catch (IllegalArgumentException ex) {
				// Any IllegalArgumentException raised by parsing or by the option checks ends up
				// here: the message plus usage text goes to the console and a dialog, then the
				// process exits.
				String optHelp = new StringBuilder()
						.append("Options:\n")
						.append("--skip-recovery - skip recovery of any existing project\n")
						.append("record <bookmark> [--duration <secs>] --outfile < file> - automates recording to the given outfile - (Enterprise version)\n")
						.toString();
				String msg = ex.getMessage() + "\n\n" + optHelp;
				launcher.stdErr.println(msg);
				JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
						msg, "BAD ARGUMENTS", JOptionPane.ERROR_MESSAGE);
				System.exit(-1);
			}

			// redirect stderr and stdout to log4j
			System.setErr(new PrintStream(
					new LoggerOutputStream(Logger.getLogger("STDERR"), Level.WARN),
					true));
			System.setOut(new PrintStream(
					new LoggerOutputStream(Logger.getLogger("STDOUT"), Level.INFO),
					true));

			// From here on System.out and System.err go to the STDOUT and STDERR loggers at INFO
			// and WARN. Both streams auto-flush on println, while launcher.stdErr still points to
			// the console.
			launcher.logger.info("Starting version " + AppConfig.getVersion());

			// configure tool tips
			ToolTipManager.sharedInstance().setDismissDelay(10_000);

			// Set system look and feel
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				// A look-and-feel failure is not fatal; startup continues with the default.
				launcher.stdErr.println("Failed to set system look and feel " + e);
			}

			AppDataContext ctx = new AppDataContext();
			try {
				// A legacy app.h2.db triggers a one-time step. The entity store is opened with
				// auto-flush off and SchemaScript upgrades, the configuration table is queried,
				// and then the store and pool are closed. Finally the database files are deleted
				// with both the current and the v1.1 H2 deletion tools, so the next start skips
				// this branch.
				if (new File(AppPaths.getDbPath(), "app.h2.db")
						.exists()) {
					// an old database exists: open it once, read the configuration, then delete its files
					JdbcConnectionPool ds = ctx.createPool();
					EntityStore dbStore = EntityStore.getInstance();
					dbStore.setFile(AppDataContext.getConfigFile());
					dbStore.setAutoFlush(false);
					dbStore.setUpgradeSteps(new SchemaScript());
					dbStore.open();
					new QueryRunner(ds).query("SELECT * FROM configuration",
							new Object[0], new ConfItemRowMapper());
					dbStore.close();

					ds.dispose();

					ctx.log.info("Cleaning app.h2 working dir");
					DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
					org.h2.upgrade.v1_1.tools.DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
				}
				// The store is then reopened with auto-flush on and the bookmark migration as
				// upgrade steps, and a shutdown hook is registered. Any failure is rethrown
				// unchecked and ends startup through the outer handler.
				EntityStore dbStore = EntityStore.getInstance();
				dbStore.setFile(AppDataContext.getConfigFile());
				dbStore.setAutoFlush(true);
				dbStore.setUpgradeSteps(new ConfigToBookmarkMigration());
				dbStore.open();
				dbStore.enableShutdownHook();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			AppSettings appSettings = new AppSettings();
			launcher.serviceContainer.addBean(appSettings, true);
			// Now that the store is open, the locale stored in settings replaces the startup
			// default.
			Messages.setLocale(launcher.serviceContainer.getKvService().getLocale(true));
			LicenseManager verifier = new LicenseManager();
			launcher.serviceContainer.addBean(verifier, false);
			// The verifier bean is set on the license manager before loadLicense, and the loaded
			// license object is also registered as a bean.
			launcher.licenseManager = new LicenseManager2();
			launcher.licenseManager.setVerifier(verifier);
			launcher.licenseManager.loadLicense();
			launcher.serviceContainer.addBean(launcher.licenseManager, false);
			launcher.serviceContainer.addBean(launcher.licenseManager.license, false);
			launcher.license = launcher.licenseManager.license;
			// The flag is true only when free_plus is exactly "1"; a missing key falls back to
			// "0".
			launcher.license.dismissed = launcher.serviceContainer.getKvService()
					.getString("free_plus", "0").equals("1");
			Uptime.getElapsedSeconds();
			SplashScreen splashScreen = SplashScreen.getSplashScreen();
			// getSplashScreen returns null when the JVM was started without a splash image; that
			// case only logs a warning.
			if (splashScreen != null) {
				Graphics2D graphics = splashScreen.createGraphics();
				// update splash with license information
				AboutDialog.paintAbout(graphics, splashScreen.getSize(), launcher.license);
				splashScreen.update();
			} else {
				launcher.logger.warn("Splash not found");
			}

			launcher.chooseLocale();

			// load settings, initialize the database
			boolean recover = !launcher.options.skipRecovery;
			// The project directory is acquired after the license is loaded, because the
			// trial-or-beta flag is passed in.
			DataSourceFactory.acquireProjectDir(launcher.license.isTrialOrBeta());
			DataSource ds = DataSourceFactory.openOrRecover(launcher.serviceContainer.getKvService(),
					recover, launcher.license);
			launcher.serviceContainer.addBean(ds, false);
			// The data source bean must be added before initialize. The container becomes the
			// global instance only after it is initialized.
			launcher.serviceContainer.initialize();
			ServiceContainer.setInstance(launcher.serviceContainer);

			LicenseDialog licenseDialog =
					(LicenseDialog) launcher.serviceContainer.getBean(LicenseDialog.class);
			boolean agreed =
					(Boolean) SwingTasks.postJobWithProgress(
							new IsLicenseAgreedJob(licenseDialog));
			// When the license has not been agreed yet, the dialog is built here: wrapped intro
			// text, the read-only license text in a scroll pane, and accept and decline buttons.
			if (!agreed) {
				LicenseDialog dialog = licenseDialog;
				String labelText = Messages.getString("dlg.LicenseAgreementDialog.text");
				Component label = new WrappingTextArea(labelText);
				dialog.add(label, "growx, wrap");

				JTextArea licenseTextArea = new JTextArea();
				licenseTextArea.setEditable(false);
				licenseTextArea.setText(LicenseDialog.readLicenseText());
				licenseTextArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
				licenseTextArea.setLineWrap(true);
				licenseTextArea.setWrapStyleWord(true);
				// Putting the caret back at 0 after setText keeps the scroll pane showing the
				// start of the license rather than its end.
				licenseTextArea.setSelectionStart(0);
				licenseTextArea.setSelectionEnd(0);
				JScrollPane scrollPane = new JScrollPane(licenseTextArea);
				scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				dialog.add(scrollPane, "grow, width 600, height 350, wrap");

				JPanel buttonPanel = new JPanel();
				buttonPanel.setLayout(new MigLayout("insets 0"));
				JButton agree =
						new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
				buttonPanel.add(agree,
						"sg a, gap unrelated");
				JButton decline =
						new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
				buttonPanel.add(decline, "sg a");
				dialog.add(buttonPanel,
						"align center, gaptop 10, wrap");
				// The default button is decline, so pressing Enter never accepts the license.
				dialog.getRootPane().setDefaultButton(decline);
				agree.addActionListener(new AgreeListener(licenseDialog));
				decline.addActionListener(new DeclineListener(licenseDialog));
				dialog.pack();
				licenseDialog.pack();
				scrollPane.revalidate();
				licenseDialog.setVisible(true);
				// Accepting records agreement through AcceptLicenseJob; declining shows a warning
				// and switches to a free license.
				if (licenseDialog.accepted) {
					SwingTasks.postJobWithProgress(new AcceptLicenseJob(licenseDialog));
				} else {
					JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
							Messages.getString("dlg.LicenseAgreementDialog.decline.text"),
							Messages.getString("dlg.LicenseAgreementDialog.decline.title"),
							JOptionPane.WARNING_MESSAGE);
					launcher.licenseManager.createFreeLicense();
				}
			}

			LicenseChecker licenseChecker =
					(LicenseChecker) launcher.serviceContainer.getBean(LicenseChecker.class);
			// Foxtrot's Worker.post runs the job off the event thread and blocks the caller while
			// still dispatching events. The license prompt appears only when the job returns true.
			boolean licenseValid = (Boolean) Worker.post(new LicenseAckJob(licenseChecker));
			if (licenseValid) {
				licenseChecker.promptLicense();
			}

			// Nag about upgrading at the Free to Paid level.
			if (('F' == launcher.license.edition) && !launcher.licenseManager.downgraded) {
				LicenseManager2 licMgr = launcher.licenseManager;
				Object[] buttons = {
						Messages.getString("dlg.nagupgrade.skip"),
						Messages.getString("dlg.nagupgrade.enter"),
						Messages.getString("dlg.nagupgrade.buynew")
				};
				// The return value is the index of the chosen button: 0 skip, 1 enter license, 2
				// buy new. Closing the dialog returns -1 and acts like skip. "Buy new" is
				// preselected and the text is wrapped at 90 columns.
				int selectedValue = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame,
						TextUtils.wrapWords(Messages.getString("dlg.nagupgrade.text"), 90),
						Messages.getString("dlg.nagupgrade.title"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, buttons, buttons[2]);
				if (selectedValue == 2) { // "Buy new"
					BrowserLauncher.openUrl(AppConfig.getBuyUrl());
					// When promptRegistration returns true, the license manager exits the
					// application.
					if (licMgr.promptRegistration()) {
						licMgr.exitApplication();
					}
				} else if (selectedValue == 1) { // "Enter license"
					if (licMgr.promptRegistration()) {
						licMgr.exitApplication();
					}
				}
			} // end paid nag

			// Nag about renewing when a paid license is about to expire.
			else if (('P' == launcher.license.edition
					|| 'B' == launcher.license.edition
					|| 'E' == launcher.license.edition) && !launcher.license.isExpiryDefault()) {
				// warn when the license expires within 30 days
				final long MILLIS_30_DAYS = 30L * 86_400 * 1000;
				// 30 × 86,400 × 1000 = 2,592,000,000 ms, which is above the int range, hence the
				// 30L literal. Expiry dates already in the past also satisfy "before" and show the
				// reminder.
				if (launcher.license.getExpiryDate().before(new Date(System.currentTimeMillis() + MILLIS_30_DAYS))) {
					LicenseManager2 licMgr = launcher.licenseManager;
					Object[] buttons = {
							Messages.getString("dlg.nagreminder.skip"),
							Messages.getString("dlg.nagreminder.contact") };
					int selectedValue = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame,
							TextUtils.wrapWords(
									Messages.getFormatted("dlg.nagreminder.text", licMgr.license.getExpiryDate()), 90),
							Messages.getString("dlg.nagreminder.title"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.WARNING_MESSAGE, null, buttons, buttons[1]);
					// The license count is appended to the mail subject; for example, a count of 5
					// gives "?subject=Renew+license+5".
					if (selectedValue == 1) { // "Contact"
						String contactUrl = AppConfig.getContactUrl() + "?subject=Renew+license+" +
								licMgr.license.count;
						BrowserLauncher.openUrl(contactUrl);
					}
				}
			} // end professional nag

			// Recording needs both the record command and a trial or beta license; otherwise the
			// normal interactive start runs, even if "record" was given. The scheduler thread
			// starts only after the main window is shown.
			if (launcher.options.isRecordCommand() && launcher.license.isTrialOrBeta()) {
				// in recording mode, start the scheduler thread
				launcher.showMainWindow();
				RecordingJob job = (RecordingJob) launcher.serviceContainer.getBean(RecordingJob.class);
				job.request = launcher.options;
				RecordingTask task = new RecordingTask(job);
				new Thread(task, "scheduler").start();
			} else {
				// The update check is published before the main window appears, and the connection
				// dialog request after it.
				EventSubscriberRegistrar.publish(new UpdateCheckRequest(true));
				launcher.showMainWindow();
				EventSubscriberRegistrar.publish(new ConnectionDialogRequest());
			}

			launcher.logger.debug("Init done.");

		} catch (Exception e) {
			// getUncaughtExceptionHandler falls back to the thread group when no handler is set,
			// so startup failures reach the same reporting path as other crashes.
			Thread.currentThread().getUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), e);
		}
	}
}
