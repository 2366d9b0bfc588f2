package unnamed;

import java.util.ArrayList;

final class BugReportTask implements Runnable
{
	private ArrayList reports;
	private BugReporter reporter;

	BugReportTask(BugReporter r, ArrayList a)
	{
		this.reporter = r;
		this.reports = a;
	}

    @Override
    public final void run()
    {
		// Copied to locals before the call, so the task works on the objects it was built with.
		final BugReporter o = this.reporter;
		final ArrayList arr = this.reports;

      	o.log.debug("Reporting bug " + arr);
        try {
	    	// Any exception from the call is logged and swallowed, so a failed report never ends
	    	// the thread.
	    	HttpRpcClient.callRpc(AppConfig.getBugReportUrl(),
	    						  "reportBug",
	    						  arr.toArray(),
	    						  1);
	    } catch (Exception ex) {
	    	o.log.info("Failed rb: " + ex.getMessage(), ex);
	    }
    }
}
