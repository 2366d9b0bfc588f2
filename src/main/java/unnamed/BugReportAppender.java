/*
 * Turns ERROR events into diagnostic reports. append filters each event and builds a list of
 * strings from the event text, the formatted stack and the runtime environment. It then hands the
 * list to a BugReportTask on its own thread, and a counter on the reporter caps how many are
 * started.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j appender that sends each ERROR event as a report on a new thread. reporter must be set
 * before the first ERROR event, or append throws NullPointerException.
 */
public class BugReportAppender extends AppenderSkeleton {
	private static String loggerName = "br";
	private Logger logger;
	public BugReporter reporter;
	
	public BugReportAppender() {
		Logger.getLogger(loggerName);
	}

	public final void setReporter(BugReporter reporter) {
		this.reporter = reporter;
	}
	
	protected void append(LoggingEvent event) {
		
		// no recursive reporting on Logger("br")  
		if (event.getLoggerName().equals(loggerName))
			return;
			
		// Only the exact ERROR level passes, so FATAL and lower levels are dropped.
		if (!Level.ERROR.equals(event.getLevel()))
			return;
		
		// The summary falls back to the throwable's message, which may itself be null, and stays
		// empty when there is neither a message nor a throwable.
		String summary = "";
		if (event.getMessage() != null) {
			summary = String.valueOf(event.getMessage());
		} else if (event.getThrowableInformation() != null) {
			summary = event.getThrowableInformation().getThrowable().getMessage();
		}
		
		String stack = formatEvent(event);
		
		// at most three reports are sent
		if (reporter.reportCount.incrementAndGet() > 3) {
			reporter.log.debug("Skipping bug reporting, already reported 3");
			return;
		}
		
		ArrayList<String> report = new ArrayList<>();
		// App version plus edition code, or "-?" when no license is set.
		report.add(AppConfig.getVersion() + "-" + (reporter.license != null ? Character.valueOf(reporter.license.edition) : "?"));
		report.add(summary);
		report.add(stack);
		report.add(System.getProperty("os.arch") + " " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version"));
		report.add(System.getProperty("java.version"));
		report.add(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version"));
		report.add(System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + " "
				+ System.getProperty("java.vm.info"));
		// The last entries are the uptime in seconds and a memory line, where used is total minus
		// free heap.
		report.add(String.valueOf(Uptime.getElapsedSeconds()));
		Runtime runtime = Runtime.getRuntime();
		report.add("used=" + BugReporter.formatMemory(runtime.totalMemory() - runtime.freeMemory()) + " total="
				+ BugReporter.formatMemory(runtime.totalMemory()) + " (max=" + BugReporter.formatMemory(runtime.maxMemory()) + ")");
		// The thread is named after the counter, so the first report runs on a thread named br1.
		new Thread(new BugReportTask(reporter, report), "br" + reporter.reportCount).start();
	}

	private String formatEvent(LoggingEvent event) {
		// Layout output comes first; if the layout ignores throwables, each stack trace line is
		// appended with a trailing newline.
		String result = layout.format(event);
		if (event.getThrowableInformation() != null && layout.ignoresThrowable()) {
			result = result + "\n";
			if (layout.ignoresThrowable()) {
				String[] s = event.getThrowableStrRep();
				if (s != null) {
					int len = s.length;
					for (int i = 0; i < len; i++) {
						result = result + s[i];
						result = result + "\n";
					}
				}
			}
		}
		return result;
	}
	
	public void close() {
		
	}
	
	public boolean requiresLayout() {
		return true;
	}
}
