package unnamed;

import foxtrot.Job;

/**
 * Foxtrot worker job to get selected time series titles.
 *
 */
final class SelectedItemsTask extends Job {

	/**
	 * Our dialog.
	 */
	private LineChartSettingsDialog owner;

	/**
	 * Create new job.
	 * @param t owner dialog
	 */
	SelectedItemsTask(LineChartSettingsDialog t) {
		this.owner = t;
	}
	
	/**
	 * Get selected items while on the event thread.
	 * @return titles
	 */
	public final Object run() {
		// Runs inside Worker.post, so the returned titles come from the chart controller's
		// selected items model as it stands at that moment.
		return this.owner.chartSettings.getSelectedItemsModel().getItems();
	}
	
}
