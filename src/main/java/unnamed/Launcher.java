/*
 * Starts the desktop application and runs its fixed startup sequence. main installs a crash
 * handler and queues an AppLauncher on the Swing event thread. initialize then sets up logging,
 * the locale catalogue, a headless check, argument and workspace parsing, stream redirection, look
 * and feel, the configuration store, the stored locale, the license, the splash screen, the
 * language prompt, the project data source and the service container. After that it runs the
 * license agreement, validation and renewal dialogs, and finally either record mode or the normal
 * main window. Each step writes fields or container beans that later steps read, so the call order
 * in initialize must be kept.
 */
package unnamed;

import foxtrot.Worker;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.SplashScreen;
import java.io.File;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.DeleteDbFiles;

/**
  Bootstraps the whole application.
*/
public final class Launcher
{
   final Logger logger = Logger.getLogger(getClass());

   private PrintStream console;
   /**
    * Holds the original System.err captured before redirectStreams replaces it, so fatal messages
    * in checkHeadless, parseArguments and setLookAndFeel still reach the real console rather than
    * the log.
    */
   PrintStream stdErr;
   /**
    * Null until parseArguments runs; setupDataSource's recovery flag and the record-mode branch in
    * initialize both read it.
    */
   CommandLineOptions options;
   /**
    * Set by loadLicense and read by showSplash, setupDataSource and the nag dialogs, so those must
    * run after it.
    */
   License license;
   LicenseManager2 licenseManager;
   /**
    * Collects the beans registered during startup; initContext initializes it and publishes it as
    * the shared instance.
    */
   final ServiceContainer serviceContainer = new ServiceContainer();

   public static void main(final String args[])
   {
      CrashHandler.install();
      // The default handler is set before any other work so exceptions thrown on any thread during
      // startup reach CrashHandler.
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

      scheduleStart(args);
   }
   
   private static void scheduleStart(final String[] args)
   {
      // invokeLater only queues the launcher on the event dispatch thread, so main returns at
      // once.
      SwingUtilities.invokeLater(new AppLauncher(args));
   }

   public final void initialize(String[] args)
   {
      // Must be captured before redirectStreams swaps System.err for a logging stream.
      stdErr = System.err;

      // Runs first so the bug reporter and its appender are registered before later steps log
      // anything.
      setupLogging();

      // Installs the catalogue with en_US as the default so dialogs shown before
      // applyLocaleSettings still have text.
      initLocales();

      checkHeadless();

      parseArguments(args);

      redirectStreams();

      setLookAndFeel();

      setupDatabase();

      // Runs after setupDatabase, which opens the configuration store the stored locale is read
      // from.
      applyLocaleSettings();

      loadLicense();

      showSplash();

      chooseLocale();

      // An earlier project is not recovered when recording from the command line.
      setupDataSource(!options.skipRecovery);

      initContext();

      showLicenseAgreement();

      checkLicenseValidation();

      showLicenseNag();

      // Record mode starts the profiler on its own "scheduler" thread only for trial or beta
      // licenses. Every other start asks for an update check, shows the main window and then
      // asks for the connection dialog.
      if (options.isRecordCommand() && license.isTrialOrBeta())
      {
         showMainWindow();

         final RecordingJob profiler = (RecordingJob) serviceContainer.getBean(RecordingJob.class);

         // The parsed options, including the outfile and duration checked in parseArguments, are
         // handed to the recording job.
         profiler.request = options;

         (new Thread(new RecordingTask(profiler), "scheduler")).start();
      }
      else
      {
         requestUpdateCheck();
         showMainWindow();
         requestConnectionDialog();
      }

      logger.debug("Init done.");
   }

   private void showLicenseNag()
   {
      // With showOptionDialog the result is the index into choices, or -1 when the dialog is
      // closed, which matches neither branch and so acts like skip.
      if ('F' == license.edition && !licenseManager.downgraded)
      {
         final Object[] choices = {Messages.getString("dlg.nagupgrade.skip"), Messages.getString("dlg.nagupgrade.enter"), Messages.getString("dlg.nagupgrade.buynew")};
         final int option = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.nagupgrade.text"), 90), Messages.getString("dlg.nagupgrade.title"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, choices, choices[2]);

         if (option == 2)
         {
            BrowserLauncher.openUrl(AppConfig.getBuyUrl());

            if (licenseManager.promptRegistration())
            {
               licenseManager.exitApplication();
            }
         }
         else if (option == 1)
         {
            if (licenseManager.promptRegistration())
            {
               licenseManager.exitApplication();
            }
         }
      }
      else if (('P' == license.edition || 'B' == license.edition || 'E' == license.edition) && !license.isExpiryDefault() && license.getExpiryDate().before(new Date(System.currentTimeMillis() + 2592000000L)))
      {
         // Reached for editions 'P', 'B' or 'E' with a non-default expiry before now plus
         // 2592000000 ms, which is 30 × 86,400,000 ms, i.e. 30 days; an expiry 12 days away shows
         // this reminder, one 40 days away does not.
         final Object[] choices = {Messages.getString("dlg.nagreminder.skip"), Messages.getString("dlg.nagreminder.contact")};
         final int option = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getFormatted("dlg.nagreminder.text", licenseManager.license.getExpiryDate()), 90), Messages.getString("dlg.nagreminder.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, choices, choices[1]);

         if (option == 1)
         {
            // The license count goes into the mail subject so the renewal request identifies the
            // license.
            BrowserLauncher.openUrl(AppConfig.getContactUrl() + "?subject=Renew+license+" + licenseManager.license.count);
         }
      }
   }

   private static void closeSplash()
   {
      final SplashScreen splashScreen = SplashScreen.getSplashScreen();
      // getSplashScreen returns null when no splash was configured, and close throws
      // IllegalStateException on a splash that is already closed, hence both checks.
      if (splashScreen != null && splashScreen.isVisible())
      {
         splashScreen.close();
      }
   }

   private void showLicenseAgreement()
   {
      final LicenseDialog dialog = (LicenseDialog) serviceContainer.getBean(LicenseDialog.class);

      final Boolean accepted = (Boolean) SwingTasks.postJobWithProgress(new IsLicenseAgreedJob(dialog));

      if (!accepted)
      {
         // The agreement dialog is only built when the stored state says the license was not yet
         // accepted.
         dialog.add(new WrappingTextArea(Messages.getString("dlg.LicenseAgreementDialog.text")), "growx, wrap");

         final JTextArea textArea = new JTextArea();
         textArea.setEditable(false);
         textArea.setText(LicenseDialog.readLicenseText());
         textArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
         textArea.setLineWrap(true);
         textArea.setWrapStyleWord(true);
         // Puts the caret at the start of the text so the scroll pane opens on the top of the
         // license.
         textArea.setSelectionStart(0);
         textArea.setSelectionEnd(0);

         final JScrollPane scrollPane = new JScrollPane(textArea);
         scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

         dialog.add(scrollPane, "grow, width 600, height 350, wrap");

         final JPanel buttonBar = new JPanel();
         buttonBar.setLayout(new MigLayout("insets 0"));

         final JButton acceptButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.accept"));
         buttonBar.add(acceptButton, "sg a, gap unrelated");

         final JButton declineButton = new JButton(Messages.getString("dlg.LicenseAgreementDialog.decline"));
         buttonBar.add(declineButton, "sg a");

         dialog.add(buttonBar, "align center, gaptop 10, wrap");

         // Decline is the default button, so pressing Enter never accepts the license by accident.
         dialog.getRootPane().setDefaultButton(declineButton);
         acceptButton.addActionListener(new AgreeListener(dialog));
         declineButton.addActionListener(new DeclineListener(dialog));
         dialog.pack();
         dialog.pack();
         scrollPane.revalidate();

         dialog.setVisible(true);

         // The outcome is read from dialog.accepted once setVisible returns.
         if (dialog.accepted)
         {
            SwingTasks.postJobWithProgress(new AcceptLicenseJob(dialog));
         }
         else
         {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.LicenseAgreementDialog.decline.text"), Messages.getString("dlg.LicenseAgreementDialog.decline.title"), JOptionPane.WARNING_MESSAGE);
            // Declining does not exit; startup continues under a free license.
            licenseManager.createFreeLicense();
         }
      }
   }

   private void checkHeadless()
   {
      GraphicsEnvironment.getLocalGraphicsEnvironment();
      if (GraphicsEnvironment.isHeadless())
      {
         stdErr.println("This program requires a graphical environment. No X11 DISPLAY variable was set. Exiting.");
         // Status -2 separates a missing display from the workspace and argument failures, which
         // exit with -1.
         System.exit(- 2);
      }
   }

   private void initContext()
   {
      serviceContainer.initialize();
      ServiceContainer.setInstance(serviceContainer);
   }

   /**
     Asks for a language if none is stored yet and applies the choice.
   */
   final void chooseLocale()
   {
      // Only prompts when getLocale(false) finds no stored language.
      if (serviceContainer.getKvService().getLocale(false) == null)
      {
         // LinkedHashMap keeps the supported-locale order in the drop-down; keys are each language
         // named in itself, e.g. "Deutsch" for de_DE, so two locales with the same language name
         // would collapse into one entry.
         final Map<String, Locale> locales = new LinkedHashMap<String, Locale>();
         for (final Locale locale : (List<Locale>) Messages.getSupportedLocales())
         {
            locales.put(locale.getDisplayLanguage(locale), locale);
         }
         // Pre-selects the current language; Cancel returns null, containsKey fails, nothing is
         // stored, and the prompt appears again on the next start.
         final String languageChoice = (String) JOptionPane.showInputDialog(MainFrameHolder.mainFrame, Messages.getString("dlg.langselect.text"), Messages.getString("dlg.langselect.title"), JOptionPane.PLAIN_MESSAGE, null, locales.keySet().toArray(), Messages.getLocale().getDisplayLanguage(Messages.getLocale()));

         if (locales.containsKey(languageChoice))
         {
            final Locale language = locales.get(languageChoice);
            serviceContainer.getKvService().setLocale(language);
            Messages.setLocale(language);
         }
      }
   }

   private static void initLocales()
   {
      try
      {
         // Resources are looked up through a loader on the working directory with a null parent; a
         // MalformedURLException is rethrown unchecked and stops startup.
         Messages.setClassLoader(URLClassLoader.newInstance(new URL[] {new File(".").toURI().toURL()}, null));
      }
      catch (final MalformedURLException e)
      {
         throw new RuntimeException(e);
      }
      Messages.setSupportedLocales(Arrays.asList(new Locale("en", "US"), new Locale("de", "DE"), new Locale("fr", "FR"), new Locale("ja", "JP"), new Locale("sv", "SE")));
      Messages.setLocale(new Locale("en", "US"));
   }

   private void applyLocaleSettings()
   {
      Messages.setLocale(serviceContainer.getKvService().getLocale(true));
   }

   private static void requestConnectionDialog()
   {
      EventSubscriberRegistrar.publish(new ConnectionDialogRequest());
   }

   private void parseArguments(String[] args)
   {
      // The workspace comes from the jp.workspace system property and defaults to the current
      // directory.
      final String dataDir = System.getProperty("jp.workspace", ".");
      AppPaths.dataDir = dataDir;

      boolean createdDirs = true;
      // mkdirs returns false for a directory that already exists, so success is judged by exists
      // and canWrite instead; the loop stops at the first directory that fails.
      for (final String dir : new String[] {AppPaths.dataDir, AppPaths.getDbPath(), AppPaths.getConfPath()})
      {
         final File file = new File(dir);
         file.mkdirs();

         if (!file.exists() || !file.canWrite())
         {
            createdDirs = false;
            break;
         }
      }

      if (!createdDirs)
      {
         final String message = "The workspace " + (new File(dataDir)).getAbsolutePath() + " is not writable. Exiting.";
         stdErr.println(message);
         JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message, "ERROR", JOptionPane.ERROR_MESSAGE);
         System.exit(- 1);
      }

      try
      {
         options = new CommandLineOptions();
         options.parse(args);

         // Record mode requires --outfile. Outside record mode, forbidOption is applied to
         // --outfile and --duration. Any IllegalArgumentException prints the usage text and exits
         // with status -1.
         if (options.isRecordCommand())
         {
            if (options.outFile == null)
            {
               throw new IllegalArgumentException("Missing option --outfile");
            }

            // Record mode always skips recovery, so initialize passes false to setupDataSource.
            options.skipRecovery = true;
         }
         else
         {
            CommandLineOptions.forbidOption(options.outFile, "--outfile");

            CommandLineOptions.forbidOption(options.duration, "--duration");
         }
      }
      catch (final IllegalArgumentException e)
      {
         // Any option error prints the message followed by this usage text, both to the original
         // stderr and in a dialog.
         final String message = e.getMessage() + "\n\n" + "Options:\n" + "--skip-recovery - skip recovery of any existing project\n" + "record <bookmark> [--duration <secs>] --outfile < file> - automates recording to the given outfile - (Enterprise version)\n";
         stdErr.println(message);
         JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, message, "BAD ARGUMENTS", JOptionPane.ERROR_MESSAGE);
         System.exit(- 1);
      }
   }

   private void redirectStreams()
   {
      // Both streams autoflush; stderr lines are logged at WARN and stdout lines at INFO under the
      // loggers "STDERR" and "STDOUT".
      System.setErr(new PrintStream(new LoggerOutputStream(Logger.getLogger("STDERR"), Level.WARN), true));
      System.setOut(new PrintStream(new LoggerOutputStream(Logger.getLogger("STDOUT"), Level.INFO), true));
      logger.info("Starting version " + AppConfig.getVersion());
   }

   private void setLookAndFeel()
   {
      // Ensure that ToolTips are shown for 10 seconds.
      ToolTipManager.sharedInstance().setDismissDelay(10000);

      try
      {
         // A failure here is only printed; startup goes on with the default look and feel.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      }
      catch (final Exception e)
      {
         stdErr.println("Failed to set system look and feel " + e);
      }
   }

   private void setupDatabase()
   {
      final AppDataContext dbSetup = new AppDataContext();

      try
      {
         // An existing app.h2.db is opened once more: its configuration table is read through the
         // EntityStore with SchemaScript upgrade steps and auto-flush off, then the store and pool
         // are closed and the app database files are deleted with both the current and the v1_1 H2
         // tools, so later starts skip this branch.
         if ((new File(AppPaths.getDbPath(), "app.h2.db")).exists())
         {
            JdbcConnectionPool oldPool = dbSetup.createPool();
            EntityStore em = EntityStore.getInstance();
            em.setFile(AppDataContext.getConfigFile());
            em.setAutoFlush(false);
            em.setUpgradeSteps(new SchemaScript());
            em.open();
            new QueryRunner(oldPool).query("SELECT * FROM configuration", new Object[] {}, new ConfItemRowMapper());
            em.close();
            oldPool.dispose();

            dbSetup.log.info("Cleaning app.h2 working dir");
            DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
            org.h2.upgrade.v1_1.tools.DeleteDbFiles.execute(AppPaths.getDbPath(), "app", true);
         }

         // The configuration store is then opened for the running session with auto-flush on and
         // ConfigToBookmarkMigration as its upgrade steps.
         final EntityStore em = EntityStore.getInstance();
         em.setFile(AppDataContext.getConfigFile());
         em.setAutoFlush(true);
         em.setUpgradeSteps(new ConfigToBookmarkMigration());
         em.open();
         // The shutdown hook lets the store be closed when the JVM exits.
         em.enableShutdownHook();
      }
      catch (final Exception e)
      {
         // Any store failure is rethrown unchecked and aborts initialization.
         throw new RuntimeException(e);
      }

      final AppSettings appSettings = new AppSettings();
      serviceContainer.addBean(appSettings, true);
   }

   private void setupDataSource(final boolean recover)
   {
      // The project directory is acquired first, depending on whether the license is trial or
      // beta; the data source is then opened or recovered and registered as a bean.
      DataSourceFactory.acquireProjectDir(license.isTrialOrBeta());
      final DataSource dataSource = DataSourceFactory.openOrRecover(serviceContainer.getKvService(), recover, license);
      serviceContainer.addBean(dataSource, false);
   }

   private void captureStderr()
   {
      stdErr = System.err;
   }

   /**
     Registers the bug reporter and the log appender that feeds it.
   */
   private void setupLogging()
   {
      final BugReporter reporter = new BugReporter();
      serviceContainer.addBean(reporter, false);

      final BugReportAppender logAppender = new BugReportAppender();
      logAppender.reporter = reporter;
      // Events reach the reporter as thread name, logger category and message.
      logAppender.setLayout(new PatternLayout("[%t] %c - %m"));
      serviceContainer.addBean(logAppender, true);

      // The appender is always registered as a bean but only attached to the root logger when bug
      // reporting is enabled.
      if (AppConfig.isBugReportingEnabled())
      {
         Logger.getRootLogger().addAppender(logAppender);
      }
   }

   private static void requestUpdateCheck()
   {
      EventSubscriberRegistrar.publish(new UpdateCheckRequest(true));
   }

   private void showSplash()
   {
      SplashScreen splashScreen = SplashScreen.getSplashScreen();
      if (splashScreen == null)
      {
         logger.warn("Splash not found");
      }
      else
      {
         // Draws the about text with the loaded license onto the splash, which is why loadLicense
         // runs before this step.
         AboutDialog.paintAbout(splashScreen.createGraphics(), splashScreen.getSize(), license);
         splashScreen.update();
      }
   }

   private void loadLicense()
   {
      final LicenseManager licenseVerifier = new LicenseManager();
      serviceContainer.addBean(licenseVerifier, false);
      licenseManager = new LicenseManager2();
      // The verifier is registered as a bean and given to LicenseManager2 before loadLicense so
      // the loaded license can be checked.
      licenseManager.setVerifier(licenseVerifier);
      licenseManager.loadLicense();
      serviceContainer.addBean(licenseManager, false);
      serviceContainer.addBean(licenseManager.license, false);
      license = licenseManager.license;
      // dismissed is true only when the stored "free_plus" value is exactly "1"; a missing key
      // reads as "0".
      license.dismissed = serviceContainer.getKvService().getString("free_plus", "0").equals("1");
      Uptime.getElapsedSeconds();
   }

   final void showMainWindow()
   {
      final MainFrame mainWindow = (MainFrame) serviceContainer.getBean(MainFrame.class);

      mainWindow.setVisible(true);
   }

   private void checkLicenseValidation()
   {
      final ServiceContainer context = serviceContainer;
      final LicenseChecker licenseChecker = (LicenseChecker) context.getBean(LicenseChecker.class);
      // Foxtrot's Worker.post runs the job off the event thread while keeping Swing events
      // flowing, and returns the job's result here.
      final Boolean isLicenseValidationRequired = (Boolean) Worker.post(new LicenseAckJob(licenseChecker));
      if (isLicenseValidationRequired)
      {
         // The loop repeats while validation fails: for example, validate(true) returns false, the
         // user picks Validate, validate(false) returns true, again becomes false and the loop
         // ends.
         final boolean good = licenseChecker.validate(true);
         boolean again = ! good;
         while (again)
         {
            final Object[] choices = {Messages.getString("dlg.AckLicense.validate"), Messages.getString("dlg.AckLicense.buynew"), Messages.getString("dlg.AckLicense.remove"), Messages.getString("dlg.AckLicense.quit")};
            final int option = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.AckLicense.validationneeded.text"), 65), Messages.getString("dlg.AckLicense.validationneeded.title"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, choices, choices[0]);

            if (option == 0) // validate
            {
               again = !licenseChecker.validate(false);
            }
            else if (option == 1) // new
            {
               BrowserLauncher.openUrl(AppConfig.getBuyUrl());

               final boolean wannaConfigure = licenseChecker.licenseFile.promptRegistration();
               if (wannaConfigure)
               {
                  licenseChecker.callback.exitApplication();
               }
            }
            else if (option == 2) // remove
            {
               // Removing deletes the license file and resets the checker before telling the user
               // and exiting.
               final File file = new File(LicenseManager2.licenseFilePath());
               file.delete();

               licenseChecker.resetLicense();

               JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, TextUtils.wrapWords(Messages.getString("dlg.AckLicense.removed.text"), 65), Messages.getString("dlg.AckLicense.removed.title"), JOptionPane.INFORMATION_MESSAGE);

               licenseChecker.callback.exitApplication();
            }
            else // quit or dialog closed
            {
               licenseChecker.callback.exitApplication();
            }
         }
      }
   }

}
