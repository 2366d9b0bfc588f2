/*
 * Writes an HTML report for the current time window as a background task. It derives an image
 * folder beside the report file and checks that the report file is writable. It then copies the
 * logo into that folder and fills a template model with the connection name, the window bounds,
 * presets and the top 20 queries. Last, it renders the report template with HTML escaping and
 * writes the result as UTF-8. The image folder and the image counter are stored on the shared
 * ReportGenerator.
 */
package unnamed;

import com.floreysoft.jmte.Engine;
import com.floreysoft.jmte.encoder.XMLEncoder;

import foxtrot.Task;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

final class ReportSaveTask extends Task
{
    private ReportGenerator context;
    
    ReportSaveTask(final ReportGenerator context) {
        this.context = context;
    }
    
    public final Object run() throws Exception {
        // The counter and the image folder are reset on the generator on every run, even when the
        // writability check below fails.
        context.imageCounter = 1;
        final File parentFile = context.reportFile.getParentFile();
        final String name = context.reportFile.getName();
        // 46 is the character '.', so report.html gives base name report and folder report_images;
        // a name without a dot is used whole.
        final int lastIndex = name.lastIndexOf(46);
        final String baseName = (lastIndex != -1) ? name.substring(0, lastIndex) : name;
        final File imageDirectory = new File(parentFile, baseName + "_images");
        context.imageDirectory = imageDirectory;
        if (FileUtils.isWritable(context.reportFile)) {
            imageDirectory.mkdirs();
            final Engine engine = new Engine();
            // Values are written HTML-escaped, so a query holding < or & shows as text.
            engine.setEncoder(new XMLEncoder());
            engine.registerNamedRenderer(new LogoRenderer());
            engine.registerNamedRenderer(new DateRenderer());
            final Map<String, Object> model = new HashMap<String, Object>();
            final File logoImage = new File(context.imageDirectory, "logo.png");
            FileUtils.writeBytes(logoImage, FileUtils.readStream(context.getClass().getResourceAsStream("/res/templates/jpmy_logo.png")));
            // The logo link is relative, folder name then file name, so the report only shows it
            // while it stays beside its image folder.
            model.put("logoUrl", context.imageDirectory.getName() + "/" + logoImage.getName());
            model.put("connectionName", context.projectSettings.getConnectionName().toUpperCase());
            final TimeRange windowRange = context.windowProvider.getWindowRange();
            model.put("startDate", windowRange.getStart());
            model.put("endDate", windowRange.getEnd());
            model.put("presets", context.buildPresets(windowRange));
            model.put("topQueries", context.buildTopQueries(windowRange, 20));
            final String html = engine.transform(context.readResource("/res/templates/report.html"), model);
            FileUtils.writeBytes(context.reportFile, html.getBytes("utf-8"));
            return null;
        }
        // An unwritable report file ends in an IOException with no message, after the folder path
        // was set but before anything was created.
        throw new IOException();
    }
}
