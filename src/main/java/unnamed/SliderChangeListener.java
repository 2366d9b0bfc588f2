package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for changes to the moving average slider.
 *
 */
final class SliderChangeListener implements ChangeListener {

	/**
	 * Our dialog.
	 */
	private LineChartSettingsDialog owner;

	/**
	 * Create a new listener.
	 * @param t dialog
	 */
	SliderChangeListener(LineChartSettingsDialog t) {
		this.owner = t;
	}

	/**
	 * Handle changes.
	 */
	public final void stateChanged(ChangeEvent e) {
		JSlider slider=(JSlider)e.getSource();
		// Only acts once the drag ends, so intermediate slider values are ignored.
		if (!slider.getValueIsAdjusting()) {
			// The slider works in steps of 5, so a slider value of 3 sets a moving average of 15.
			int scaledValue=slider.getValue()*5;
			this.owner.chartSettings.setLineChartMovAvg(scaledValue);
		}
	}
	
}
