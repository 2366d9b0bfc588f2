package unnamed;

import foxtrot.Job;

/**
 * Foxtrot job that loads the names of all stored series for the dialog's list.
 */
final class LoadAvailableTask extends Job {
	private LineChartSettingsDialog owner;

	LoadAvailableTask(LineChartSettingsDialog t) {
		this.owner = t;
	}

	public final Object run() {
		// Runs on the Foxtrot worker thread and reads the dialog's data provider there.
		return this.owner.dataProvider.getSeriesNames();
	}
}
