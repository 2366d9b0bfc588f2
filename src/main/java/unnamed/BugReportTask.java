/*
 * Runnable that sends one bug report list as the arguments of a reportBug RPC to the configured
 * bug report URL.
 */
package unnamed;

import java.util.ArrayList;

final class BugReportTask implements Runnable
{
	private ArrayList report;
	private BugReporter reporter;

	BugReportTask(BugReporter reporter, ArrayList report)
	{
		this.reporter = reporter;
		this.report = report;
	}

    @Override
    public final void run()
    {
      	reporter.log.debug("Reporting bug " + report);
        try {
	    	HttpRpcClient.callRpc(AppConfig.getBugReportUrl(),
	    						  "reportBug",
	    						  report.toArray(),
	    						  1);
	    } catch (Exception ex) {
	    	// Failures are logged with the exception and swallowed, so nothing is retried or
	    	// rethrown.
	    	reporter.log.info("Failed rb: " + ex.getMessage(), ex);
	    }
    }
}
