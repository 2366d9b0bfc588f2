package unnamed;

import foxtrot.Job;

final class TopTablesJob extends Job {
	private TopTablesPanel view;

	TopTablesJob(TopTablesPanel view) {
		this.view = view;
	}

	/**
	 * Runs on a Foxtrot worker thread and only reads the view's fields.
	 */
	@SuppressWarnings("unchecked")
	public Object run() {
		// Fetches the top tables of the current window range with a limit of 200.
		return view.reportQueries.topTables(view.timeRangeModel.getWindowRange(), 200);
	}
}
