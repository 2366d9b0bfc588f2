/*
 * Logs one error through a log4j logger with a BugReportAppender attached, then waits for the
 * server to store the report as a file. It parses that file as a JSON array and checks its fields
 * by position: version with edition, message, formatted text including the exception, Java
 * version, and a memory line.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.json.simple.JSONValue;
import org.junit.Test;

/**
 * An ERROR logged while bug reporting is on reaches the bug report server.
 */
public class BugReportTest {

	@Test
	public void errorEventIsReported() throws Exception {
		StandInServer server = StandInServer.start();
		BugReporter reporter = new BugReporter();
		reporter.setLicense(new License(0, "", 'F', 0, "", AppConfig.getProductCode(), 0, new ArrayList()));
		BugReportAppender appender = new BugReportAppender();
		appender.setReporter(reporter);
		appender.setLayout(new PatternLayout("[%t] %c - %m"));
		Logger log = Logger.getLogger("test.bugreport");
		log.addAppender(appender);
		try {
			log.error("Something broke", new IllegalStateException("boom"));
		} finally {
			// Removing the appender in finally keeps later logging to this logger from sending
			// reports.
			log.removeAppender(appender);
		}
		File dir = new File(server.dataDir, "bugreports");
		File[] files = null;
		// The report may arrive after log.error returns, so the directory is polled every 100 ms
		// for up to 20 s.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			files = dir.listFiles();
			if (files != null && files.length > 0) {
				break;
			}
		}
		assertEquals(1, files.length);
		List report = (List) JSONValue.parse(new String(Files.readAllBytes(files[0].toPath()), "utf-8"));
		assertEquals(9, report.size());
		// Position 0 is the version joined with "-F", the 'F' given to the License above.
		assertEquals(AppConfig.getVersion() + "-F", report.get(0));
		assertEquals("Something broke", report.get(1));
		assertTrue((String) report.get(2), ((String) report.get(2)).contains("test.bugreport - Something broke"));
		assertTrue((String) report.get(2), ((String) report.get(2)).contains("IllegalStateException: boom"));
		assertEquals(System.getProperty("java.version"), report.get(4));
		// Memory is given in whole megabytes, for example used=12M total=64M (max=256M).
		assertTrue((String) report.get(8), ((String) report.get(8)).matches("used=\\d+M total=\\d+M \\(max=\\d+M\\)"));
	}
}
