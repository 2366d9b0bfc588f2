/*
 * Builds the main window's menu bar and keeps its items enabled to match the open document and the
 * connection state. Collaborators arrive through the @Injectable setters. Then buildMenus, marked
 * @InitMethod, creates the File, Edit and Help menus, sets up the Mac application handler, sets
 * the first item states and subscribes this bar for events. Refresh and session events rerun
 * updateMenuState, and filter events toggle the delete item. Each item either runs an action
 * listener directly or posts an event object through PostEventListener.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * The application's main menubar.
 */
public class MainMenuBar extends JMenuBar {
  private final Logger log = Logger.getLogger(getClass());

  private ExitController exitCommand;
  DataSourceFactory dataSourceFactory;
  private ChartController filterState;
  LicenseManager2 licenseManager;
  private StatusModel documentModel;
  private ProgressState connectionState;
  private JMenuItem newItem;
  private JMenuItem openItem;
  private JMenuItem saveItem;
  private JMenuItem saveAsItem;
  private JMenuItem closeItem;
  private JMenuItem startRecordingItem;
  private JMenuItem stopRecordingItem;
  private JMenuItem editConnectionItem;
  private JMenuItem editRecordingItem;
  private JMenuItem explainItem;
  private JMenuItem deleteItem;
  private JMenuItem saveReportItem;
  private JMenu languageMenu;
  private ActionListener aboutListener;

  AppSettings settings;

  @Injectable
  public void setSettings(final AppSettings settings) {
    this.settings = settings;
  }

  @Injectable
  public void setConnectionState(final ProgressState connectionState) {
    this.connectionState = connectionState;
  }

  @Injectable
  public void setDocumentModel(final StatusModel documentModel) {
    this.documentModel = documentModel;
  }

  @Injectable
  public void setDataSourceFactory(final DataSourceFactory dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  @Injectable
  public void setFilterState(final ChartController filterState) {
    this.filterState = filterState;
  }

  @Injectable
  public void setLicenseManager(final LicenseManager2 licenseManager) {
    this.licenseManager = licenseManager;
  }

  @Injectable
  public void setExitCommand(final ExitController exitCommand) {
    this.exitCommand = exitCommand;
  }

  /**
   * Must run after the injected setters, because updateMenuState reads documentModel and
   * connectionState and the Mac handler takes exitCommand. The Help menu is built before the Mac
   * block because createHelpMenu assigns aboutListener; reversing them would hand the handler
   * null. Subscribing comes last, so events arrive only once every item field exists.
   */
  @InitMethod
  public void buildMenus() {
    add(createFileMenu());
    add(createEditMenu());
    add(createHelpMenu());
    if (BrowserLauncher.isMac()) {
      MacApplicationHandler mac = new MacApplicationHandler();
      mac.setAboutListener(aboutListener);
      mac.setExitCommand(exitCommand);
      mac.init();
    }
    updateMenuState();
    EventSubscriberRegistrar.subscribeAnnotated(this);
  }

  private void installMacHandler() {
    if (BrowserLauncher.isMac()) {
      MacApplicationHandler mac = new MacApplicationHandler();
      mac.setAboutListener(aboutListener);
      mac.setExitCommand(exitCommand);
      mac.init();
    }
  }

  private JMenu createFileMenu() {
    // One listener instance serves both the New and Close items.
    CloseProjectListener newListener = new CloseProjectListener(this);
    JMenu fileMenu = new JMenu(Messages.getString("menu.file"));

    newItem = MainMenuBar.createItem(Messages.getString("menu.new"),
        newListener);
    fileMenu.add(newItem);

    openItem = createItem(Messages.getString("menu.open"), new OpenProjectListener(MainMenuBar.this));
    fileMenu.add(openItem);

    saveItem = createItem(Messages.getString("menu.save"), new SaveAction(MainMenuBar.this));
    fileMenu.add(saveItem);

    saveAsItem = createItem(Messages.getString("menu.saveas"), new SaveAsAction(MainMenuBar.this));
    fileMenu.add(saveAsItem);

    closeItem = createItem(Messages.getString("menu.close"), newListener);
    fileMenu.add(closeItem);

    fileMenu.addSeparator();

    // This label is a message key. Only the Object overload of createItem translates its argument;
    // the ActionListener overload shows the string as given. So the overload chosen for
    // NullableText decides the text shown.
    saveReportItem = MainMenuBar.createItem("menu.savereport",
        new NullableText());
    fileMenu.add(saveReportItem);
    fileMenu.addSeparator();

    editConnectionItem = MainMenuBar.createItem(
        Messages.getString("menu.editconnectionsettings"), new EditConnectionAction());
    fileMenu.add(editConnectionItem);

    editRecordingItem = MainMenuBar.createItem(
        Messages.getString("menu.editrecordingsettings"), new EditRecordingAction());
    fileMenu.add(editRecordingItem);

    // On macOS, exit goes through the application handler set up in buildMenus, so the File menu
    // gets its own Exit item only on other platforms.
    if (!BrowserLauncher.isMac()) {
      fileMenu.addSeparator();
      fileMenu.add(MainMenuBar.createItem(Messages.getString("menu.exit"), new ExitAction()));
    }
    return fileMenu;
  }

  @EventSubscriber(eventClass = RefreshEvent.class)
  public void onRefresh(final RefreshEvent e) {
    updateMenuState();
  }

  @EventSubscriber(eventClass = SessionEvent.class)
  public void onSessionEvent(final SessionEvent e) {
    updateMenuState();
  }

  /**
   * Runs from buildMenus and the event handlers. It needs every item built and documentModel and
   * connectionState injected, or it throws NullPointerException. Example: when idle with a dirty
   * document whose file is null, New, Open and Save As are enabled while Save and Close are
   * disabled. When not idle, Stop Recording is the only one of these items that is enabled.
   */
  private void updateMenuState() {
    // Gather state
    boolean hasFile = documentModel.file != null;
    boolean idle = connectionState.isIdle();

    // Update items
    newItem.setEnabled(idle);
    openItem.setEnabled(idle);
    saveItem.setEnabled(idle && documentModel.dirty && hasFile);
    saveAsItem.setEnabled(idle);
    closeItem.setEnabled(idle && hasFile);

    // Start and Stop Recording always take opposite states, so exactly one of them is enabled.
    stopRecordingItem.setEnabled(!idle);
    startRecordingItem.setEnabled(idle);

    editConnectionItem.setEnabled(idle);
    editRecordingItem.setEnabled(idle);
  }

  private JMenu createEditMenu() {
    JMenu editMenu = new JMenu(Messages.getString("menu.edit"));

    // These two are built directly rather than through createItem, with labels that are already
    // translated.
    stopRecordingItem = new JMenuItem(Messages.getString("menu.stoprecording"));
    startRecordingItem = new JMenuItem(Messages.getString("menu.startrecording"));
    startRecordingItem.addActionListener(new StartRecordingAction());
    stopRecordingItem.addActionListener(new StopRecordingAction());
    editMenu.add(startRecordingItem);
    editMenu.add(stopRecordingItem);
    editMenu.addSeparator();

    deleteItem = MainMenuBar.createItem(Messages.getString("menu.deleteselection"),
        new DeleteSelectionListener(this));
    editMenu.add(deleteItem);

    editMenu.addSeparator();
    explainItem = MainMenuBar.createItem("menu.explain", new ExplainAction());
    editMenu.add(explainItem);

    return editMenu;
  }

  private static void confirmDeleteSelection() {
    final Object[] options = new Object[]{
        Messages.getString("menu.dlg.deleteselection.yes"),
        Messages.getString("menu.dlg.deleteselection.no") };
    int ans = JOptionPane.showOptionDialog(MainFrameHolder.mainFrame,
        Messages.getString("menu.dlg.deleteselection.text"),
        Messages.getString("menu.dlg.deleteselection.title"),
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
        options[1]);
    // Only the Yes button, which is the first option, publishes the delete event; No is the
    // default, and closing the dialog does nothing.
    if (ans == JOptionPane.YES_OPTION) {
      EventSubscriberRegistrar.publish(new DeleteSelectionEvent());
    }
  }

  /**
   * updateMenuState never touches deleteItem, so it keeps Swing's default enabled state until the
   * first filter event.
   */
  @EventSubscriber(eventClass = FilterEvent.class)
  public void onFilterEvent(final FilterEvent e) {
    deleteItem.setEnabled(filterState.isShowAllEnabled());
  }

  /**
   * Adds one radio item per supported locale, in list order; selectLanguageItem depends on that
   * order.
   */
  private JMenu createLanguageMenu() {
    JMenu languageMenu = new JMenu(Messages.getString("menu.language"));
    List<Locale> supportedLocales = Messages.getSupportedLocales();
    for (Locale locale : supportedLocales) {
      addLanguageItem(languageMenu, locale);
    }
    return languageMenu;
  }

  private void addLanguageItem(final JMenu languageMenu, final Locale locale) {
    // Each language name is shown in its own language, e.g. German as "Deutsch", whatever the
    // current UI locale is.
    JMenuItem item = new JRadioButtonMenuItem(locale.getDisplayLanguage(locale));
    item.addActionListener(new LanguageChangeListener(MainMenuBar.this, locale));
    languageMenu.add(item);
  }

  /**
   * Saves the choice in settings first, then switches the Messages locale and the radio selection
   * before showing the dialog. Existing menu labels are not rebuilt here.
   */
  protected final void changeLanguage(final Locale locale) {
    settings.setLocale(locale);
    Messages.setLocale(locale);
    selectLanguageItem(locale);
    JOptionPane.showMessageDialog(MainFrameHolder.mainFrame,
        Messages.getString("dlg.langchanged.text"),
        Messages.getString("dlg.langchanged.title"),
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Matches items to locales by index, so item i must belong to the i-th supported locale. No
   * ButtonGroup links the items, so this loop alone sets each one's selected state. Locale.equals
   * compares all fields, so a current locale of en_US selects nothing if the list holds only en.
   */
  final void selectLanguageItem(final Locale locale) {
    for (int i = 0; i < Messages.getSupportedLocales().size(); i++) {
      Locale itemLocale = Messages.getSupportedLocales().get(i);
      languageMenu.getItem(i).setSelected(locale.equals(itemLocale));
    }
  }

  private JMenu createHelpMenu() {
    JMenu helpMenu = new JMenu(Messages.getString("menu.help"));

    // The field must be assigned first, because selectLanguageItem reads languageMenu rather than
    // a local variable.
    languageMenu = createLanguageMenu();
    helpMenu.add(languageMenu );
    this.selectLanguageItem(Messages.getLocale());

    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.onlinedoc"), new OpenDocsListener()));
    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.onlineforums"), new OpenForumListener()));
    helpMenu.addSeparator();
    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.buylicense"), new OpenBuyPageListener()));
    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.enterkey"), new EnterKeyAction(this)));
    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.checkforupdates"), new CheckUpdatesAction()));
    helpMenu.addSeparator();
    helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.changelog"), new ChangelogAction()));
    // Created even on macOS, where no About item is added, because buildMenus passes it to the Mac
    // application handler.
    aboutListener = new AboutAction();
    if (!BrowserLauncher.isMac()) {
      helpMenu.add(MainMenuBar.createItem(Messages.getString("menu.about"), aboutListener));
    }
    return helpMenu;
  }

  /**
   * Treats its first argument as a Messages key and, when the item is clicked, posts the given
   * object as an event through PostEventListener.
   */
  private static JMenuItem createItem(final String labelRef,
      final Object event) {
    JMenuItem ret = new JMenuItem(Messages.getString(labelRef));
    ret.addActionListener(new PostEventListener(event));
    return ret;
  }

  /**
   * Uses the label text as it is and attaches the listener directly. Java picks this overload
   * whenever the second argument's static type is ActionListener.
   */
  private static JMenuItem createItem(final String label,
      final ActionListener listener) {
    JMenuItem ret = new JMenuItem(label);
    ret.addActionListener(listener);
    return ret;
  }
}
