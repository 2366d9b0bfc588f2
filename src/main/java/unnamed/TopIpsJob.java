package unnamed;

import foxtrot.Job;

final class TopIpsJob extends Job {
	private TopIpsPanel view;

	TopIpsJob(TopIpsPanel view) {
		// The window range is read when the job runs, not when it is built.
		this.view = view;
	}

	@SuppressWarnings("unchecked")
	public Object run() {
		// Fetches the top IPs of the current window range with a limit of 200.
		return view.reportQueries.topHosts(view.timeRangeModel.getWindowRange(), 200);
	}
}
