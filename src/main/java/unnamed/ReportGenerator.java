/*
 * Builds an HTML performance report with chart images, for paid licenses only. saveReport, run on
 * a NullableText event, picks the target file from the event's path or from a save dialog, then
 * posts a ReportSaveTask modally. writeReport creates a sibling "<name>_images" folder and writes
 * the logo and one PNG chart per preset into it. It then fills a model with the connection name,
 * the time window, the presets and the top queries, and renders the report.html template into the
 * file. reportFile, imageDirectory and imageCounter are shared fields; buildPresets relies on
 * imageDirectory having been set first.
 */
package unnamed;

import com.pelvebex.jetprof.domain.cmd.SaveReportCommand;
import com.floreysoft.jmte.Engine;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.bushe.swing.event.annotation.EventSubscriber;

public class ReportGenerator {
    private Logger logger = Logger.getLogger(getClass());
    private FileChooser fileChooser;
    private AppSettings settings;
    ProjectSettings projectSettings;
    TimeRangeModel windowProvider;
    private ReportRegistry sectionProvider;
    private ChartDataProvider queryService;
    /**
     * Folder for the report's PNG files, set by writeReport and used by buildPresets for file
     * paths and relative links.
     */
    File imageDirectory;
    private QueryCache queryCache;
    private static final int TOP_QUERY_LIMIT = 20;
    private License capabilities;
    /**
     * Target of the current save; it stays null when the user cancels the dialog.
     */
    File reportFile;
    private static final int MAX_QUERY_TEXT_LENGTH = 10000;
    /**
     * Number of the next chart image; writeReport resets it to 1 at the start of each run.
     */
    int imageCounter = 1;

    public ReportGenerator() {
    }

    @Injectable
    public void setProjectSettings(final ProjectSettings projectSettings) {
        this.projectSettings = projectSettings;
    }

    @Injectable
    public void setCapabilities(final License capabilities) {
        this.capabilities = capabilities;
    }

    @Injectable
    public void setQueryCache(final QueryCache queryCache) {
        this.queryCache = queryCache;
    }

    @Injectable
    public void setQueryService(final ChartDataProvider queryService) {
        this.queryService = queryService;
    }

    @Injectable
    public void setSectionProvider(final ReportRegistry sectionProvider) {
        this.sectionProvider = sectionProvider;
    }

    @Injectable
    public void setWindowProvider(final TimeRangeModel windowProvider) {
        this.windowProvider = windowProvider;
    }

    @Injectable
    public void setSettings(final AppSettings settings) {
        this.settings = settings;
    }

    @InitMethod
    public void init() {
        fileChooser = new FileChooser(MainFrameHolder.mainFrame);
        fileChooser.addFilter("html", "html");
        EventSubscriberRegistrar.subscribeAnnotated(this);
    }

    @EventSubscriber(eventClass = NullableText.class)
    public void saveReport(final NullableText path) {
        // Only paid licenses may save; any other license gets an information dialog and nothing is
        // written.
        if (!capabilities.isPaid()) {
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.reportsnotsupported.text"), Messages.getString("err.reportsnotsupported.title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // the report task can rethrow an undeclared IOException
            if (false) {
                throw new IOException();
            }
            // A null path means an interactive save. The dialog repeats until the user picks a new
            // file, confirms overwriting an existing one, or cancels, and cancelling leaves
            // reportFile null.
            if (path.isNull()) {
                reportFile = null;
                boolean confirmed = false;
                while (!confirmed) {
                    fileChooser.directory = new File(settings.getFileChooserDir());
                    fileChooser.selectedFile = null;
                    reportFile = fileChooser.saveFile();
                    if (reportFile == null) {
                        break;
                    }
                    String filename = reportFile.getName();
                    // A chosen "report" becomes "report.html", while "report.html" stays
                    // unchanged.
                    if (!filename.endsWith(".html")) {
                        filename = filename + ".html";
                    }
                    // The file is rebuilt in the folder of the chosen file, with the extension added.
                    reportFile = new File(reportFile.getParentFile(), filename);
                    if (reportFile.exists()) {
                        confirmed = fileChooser.confirmOverwrite();
                    } else {
                        confirmed = true;
                    }
                }
            } else {
                // A path given in the event is used as it is, with no suffix added and no
                // overwrite question.
                reportFile = new File(path.value);
            }
            if (reportFile == null) {
                return;
            }
            // The lines below run only after postTaskModal returns without throwing.
            SwingTasks.postTaskModal(new ReportSaveTask(this));

            // Only interactive saves announce the saved path and open the file in the browser;
            // saves to a given path stay silent.
            if (path.isNull()) {
                JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getFormatted("dlg.report.savedto", reportFile.getAbsolutePath()), Messages.getString("dlg.report.saved"), JOptionPane.INFORMATION_MESSAGE);
                if (reportFile != null) {
                    BrowserLauncher.openUrl("file://" + reportFile.getAbsolutePath());
                }
            }
        } catch (IOException exc) {
            // An IOException, including one rethrown unchecked from the task, shows a not-writable
            // error naming the file; any other exception propagates wrapped in a RuntimeException.
            JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getFormatted("err.notwritable.text", reportFile.getAbsolutePath()), Messages.getString("err.notwritable.title"), JOptionPane.ERROR_MESSAGE);
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }

    private static void showUnsupportedMessage() {
        // Same dialog that saveReport shows inline when the license is not paid.
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getString("err.reportsnotsupported.text"), Messages.getString("err.reportsnotsupported.title"), JOptionPane.INFORMATION_MESSAGE);
    }

    private void showWriteError() {
        // Same not-writable dialog that saveReport shows on an IOException; reportFile must be
        // non-null here.
        JOptionPane.showMessageDialog(MainFrameHolder.mainFrame, Messages.getFormatted("err.notwritable.text", reportFile.getAbsolutePath()), Messages.getString("err.notwritable.title"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Writes the whole report into reportFile. Any failure, checked or not, is thrown on unchanged
     * through rethrow, which is how an IOException leaves this method without being declared.
     */
    private void writeReport() {
        try {
            imageCounter = 1;
            File reportDir = reportFile.getParentFile();
            String filename = reportFile.getName();
            // The image folder is named after the report without its last extension;
            // "stats.v2.html", for example, gives "stats.v2_images" beside the report.
            int dot = filename.lastIndexOf('.');
            if (dot != -1) {
                filename = filename.substring(0, dot);
            }
            imageDirectory = new File(reportDir, filename + "_images");
            // When isWritable returns false, the method stops with an IOException before the image
            // folder is created.
            if (!FileUtils.isWritable(reportFile)) {
                throw new IOException();
            }
            imageDirectory.mkdirs();
            final Engine engine = new Engine();
            engine.registerNamedRenderer(new LogoRenderer());
            engine.registerNamedRenderer(new DateRenderer());
            final Map model = new HashMap();
            final File logoFile = new File(imageDirectory, "logo.png");
            FileUtils.writeBytes(logoFile, FileUtils.readStream(getClass().getResourceAsStream("/res/templates/jpmy_logo.png")));
            model.put("logoUrl", imageDirectory.getName() + "/" + logoFile.getName());
            model.put("connectionName", projectSettings.getConnectionName().toUpperCase());
            final TimeRange range = windowProvider.getWindowRange();
            model.put("startDate", range.getStart());
            model.put("endDate", range.getEnd());
            model.put("presets", buildPresets(range));
            model.put("topQueries", buildTopQueries(range, TOP_QUERY_LIMIT));
            String template = readResource("/res/templates/report.html");
            String result = engine.transform(template, model);
            // The rendered HTML is written as UTF-8.
            FileUtils.writeBytes(reportFile, result.getBytes("utf-8"));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The same save-dialog loop as in saveReport, except that the file is rebuilt in
     * fileChooser.directory instead of the chosen file's parent folder. Cancelling returns with
     * reportFile null.
     */
    private void chooseReportFile() {
        boolean confirmed = false;
        while (!confirmed) {
            fileChooser.directory = new File(settings.getFileChooserDir());
            fileChooser.selectedFile = null;
            reportFile = fileChooser.saveFile();
            if (reportFile == null) {
                return;
            }
            String filename = reportFile.getName();
            if (!filename.endsWith(".html")) {
                filename = filename + ".html";
            }
            reportFile = new File(fileChooser.directory, filename);
            if (reportFile.exists()) {
                confirmed = fileChooser.confirmOverwrite();
                continue;
            } else {
                confirmed = true;
                continue;
            }
        }
    }

    /**
     * Builds one preset entry per name in defaultPresetNames. Each entry holds the section's title
     * and subtitle, the anchor "preset<i>", and a 700x320 PNG chart of every series the section
     * finds in the window. imageDirectory must already be set.
     */
    final List buildPresets(final TimeRange window) throws IOException {
        final List result = new ArrayList();
        final List presetNames = defaultPresetNames();
        for (int i = 0; i < presetNames.size(); i++) {
            final String presetName = (String) presetNames.get(i);
            final ItemSource itemSource = sectionProvider.get(presetName);
            final SaveReportCommand.TPreset preset = new SaveReportCommand.TPreset();
            preset.name = itemSource.getTitle();
            preset.anchor = "preset" + i;
            preset.description = itemSource.getSubtitle();
            final TimeSeriesCollection dataset = new TimeSeriesCollection();
            for (final Object item : itemSource.findItems(window)) {
                final SeriesName series = (SeriesName) item;
                TimeSeries timeSeries = queryService.getSeries(window, new SeriesName(series.name), 5);
                dataset.addSeries(timeSeries);
            }
            final JFreeChart jFreeChart = ChartStyles.createTimeSeriesChart(null, dataset, null);
            ChartStyles.applyChartStyle(jFreeChart, 320);
            // Each chart is saved under an image_<n>.png name in imageDirectory, and its relative
            // link is stored on the preset.
            final File imageFile = nextImageFile(imageDirectory);
            ChartUtilities.saveChartAsPNG(imageFile, jFreeChart, 700, 320);
            imageCounter++;
            preset.image = imageDirectory.getName() + "/" + imageFile.getName();
            result.add(preset);
        }
        return result;
    }

    /**
     * Builds the ranked top-query rows from queryUsageByState, numbering them from 1 in the order
     * the list is returned.
     */
    final List buildTopQueries(final TimeRange window, final int limit) {
        final List topQueries = queryService.queryUsageByState(window, TOP_QUERY_LIMIT, null, null);
        final List result = new ArrayList();
        for (int i = 0; i < topQueries.size(); i++) {
            final SearchEntry entry = (SearchEntry) topQueries.get(i);
            final SaveReportCommand.TTopQuery topQuery = new SaveReportCommand.TTopQuery();
            topQuery.number = i + 1;
            topQuery.user = entry.user.sortKey;
            topQuery.schema = entry.schema.name;
            // Milliseconds are shown as seconds with two decimals; 1500 ms gives "1.50 s" in a
            // locale that uses a dot.
            topQuery.totalTime = String.format("%.2f", entry.totalMillis / 1000.0) + " s";
            // The bar width is the weight as a percentage capped at 100; weight 0.42 gives 42 and
            // 1.7 gives 100, and only a full bar gets the "red" style.
            topQuery.filledBarWidth = Math.min(100, (int) (entry.weight * 100));
            topQuery.barStyle = topQuery.filledBarWidth == 100 ? "red" : "";
            final TrackedString dbQuery = (TrackedString) queryCache.getById(entry.queryId);
            // Text from the query cache is preferred and passed through SqlSimplifier.truncate
            // with a 10000 limit; when there is no cache entry, the entry's own query text is
            // used.
            topQuery.query = dbQuery != null ? SqlSimplifier.truncate(dbQuery.getText(), MAX_QUERY_TEXT_LENGTH) : entry.queryText;
            topQuery.threads = String.format("%.3f", entry.weight);
            result.add(topQuery);
        }
        return result;
    }

    /**
     * Returns the file for the current counter value and then advances the counter by one.
     */
    private File nextImageFile(final File directory) {
        final File imageFile = new File(directory, "image_" + imageCounter + ".png");
        imageCounter++;
        return imageFile;
    }

    private void copyResource(final String resource, final File file) throws IOException {
        byte[] bytes = FileUtils.readStream(getClass().getResourceAsStream(resource));
        FileUtils.writeBytes(file, bytes);
    }

    /**
     * Fixed order of section names looked up in sectionProvider; the position in this list becomes
     * the preset's anchor suffix.
     */
    private static List defaultPresetNames() {
        return Arrays.asList("Threads", "Tables", "Schemas", "Users", "Ips", "States", "Cons", "Questions", "Com", "Locks", "Net", "HandlerRead", "HandlerWrite", "Scans", "QCache", "MyISAMCache", "InnodbCache", "InnodbDisk", "TempTables", "Master", "Slave", "Cost");
    }

    /**
     * Same naming rule as in writeReport: "report.html" gives "report_images", and a name without
     * a dot gets the suffix appended directly.
     */
    private static String imageDirectoryName(final String reportFilename) {
        String filename = reportFilename;
        int dot = filename.lastIndexOf('.');
        if (dot != -1) {
            filename = filename.substring(0, dot);
        }
        return filename + "_images";
    }

    /**
     * Reads a classpath resource as UTF-8 text; a read failure becomes a RuntimeException.
     */
    final String readResource(final String location) {
        try {
            return new String(FileUtils.readStream(getClass().getResourceAsStream(location)), "utf-8");
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Casts the cause to an inferred unchecked type, so any Throwable, checked ones included,
     * reaches the caller unwrapped; the return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable cause) throws T {
        throw (T) cause;
    }
}
