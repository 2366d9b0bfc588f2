package unnamed;

import foxtrot.Job;

final class ChartDataJob extends Job {
	private TopTablesPanel view;

	ChartDataJob(TopTablesPanel view) {
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	public Object run() {
		// Fetches the series for the current window range with a limit of 200.
		return view.config.topTables(view.session.getWindowRange(), 200);
	}
}
