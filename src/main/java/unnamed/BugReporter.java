/*
 * Collects environment details into an ordered list and sends it as a bug report on a new thread,
 * at most MAX_REPORTS times per instance. reportBug counts the call, builds the list with
 * buildReport and hands it to a BugReportTask. sendReport makes the reportBug RPC with the list as
 * positional parameters, and it logs any failure instead of throwing. The license is injected
 * through setLicense and only supplies the edition suffix.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Sends bug reports in a background thread through the reportBug RPC call<br>
 * The report holds version, title, description, OS, Java runtime details, uptime and memory stats.
 * 
 */
public final class BugReporter {
	
	final Logger log = Logger.getLogger("brx");

	/**
	 * Counts every reportBug call, skipped ones included, so with MAX_REPORTS at 3 the fourth and
	 * later calls return without building a report.
	 */
	final AtomicInteger reportCount = new AtomicInteger(0);
	
	private static int MAX_REPORTS = 3;
	

	License license;
	
	
	@Injectable
	public final void setLicense(License license) {
		this.license = license;
	}


	public final void reportBug(String title, String description) {
		if (this.reportCount.incrementAndGet() > MAX_REPORTS) {
			this.log.debug("Skipping bug reporting, already reported " + MAX_REPORTS);
			return;
		}
		final ArrayList report = buildReport(title, description);
		
		// The thread is named "br" plus the counter, for example "br2" for the second report.
		new Thread(new BugReportTask(this, report), "br" + this.reportCount).start();
	}


	private void reportBug(String title, String description, boolean flag) {
		if (this.reportCount.incrementAndGet() > MAX_REPORTS) {
			this.log.debug("Skipping bug reporting, already reported " + MAX_REPORTS);
			return;
		}
		final ArrayList report = buildReport(title, description);
		
		new Thread(new BugReportTask(this, report), "br" + this.reportCount).start();
	}
	
	
	final void sendReport(ArrayList report) {
		this.log.debug("Reporting bug " + report);
		try {
			// The list order is the RPC parameter order, so entries added in buildReport must keep
			// their positions.
			HttpRpcClient.callRpc(AppConfig.getBugReportUrl(), "reportBug", report.toArray(), 1);
		}
		catch (Exception e) {
			this.log.info("Failed rb: " + e.getMessage(), e);
		}
	}

	private ArrayList buildReport(String title, String description) {
		ArrayList report = new ArrayList();
		// Shows "?" when no license has been injected.
		report.add(AppConfig.getVersion() + "-" + ((this.license != null) ? this.license.edition : '?'));
		report.add(title);
		report.add(description);
		report.add(System.getProperty("os.arch") + " " + 
			System.getProperty("os.name") + " " +
			System.getProperty("os.version"));
		report.add(System.getProperty("java.version"));
		report.add(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version"));
		report.add(System.getProperty("java.vm.name") + " " +
			System.getProperty("java.vm.version") + " " + System.getProperty("java.vm.info"));
		report.add(String.valueOf(Uptime.getElapsedSeconds()));
		Runtime rt = Runtime.getRuntime();
		report.add("used=" + formatMemory(rt.totalMemory() - rt.freeMemory()) +
				" total=" + formatMemory(rt.totalMemory()) + " (max=" +
				formatMemory(rt.maxMemory()) + ")");
		return report;
	}

	static String formatMemory(long bytes) {
		// Integer division rounds down: 1,572,864 bytes gives "1M", and anything under 1 MiB gives
		// "0M".
		return bytes / 1024 / 1024 + "M";
	}
	
	
	private static String stackTraceToString(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
	
}
