package unnamed;

import foxtrot.Job;

final class ChartSummaryJob extends Job {
	private ConnectionList view;

	ChartSummaryJob(ConnectionList view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	public Object run() {
		// Fetches the top entries for the current window range with a limit of 200.
		return view.ipFilter.topHosts(view.service.getWindowRange(), 200);
	}
}
