/*
 * Loads the range's state measurements in a progress job and names one series per state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Preset for the five most frequent thread states of the range.
 */
public class StatesStat extends Preset {
	ChartDataProvider stateSource;

	@Injectable
	public void setStateSource(final ChartDataProvider stateSource) {
		this.stateSource = stateSource;
	}

	@Override
	public final List findItems(final TimeRange range) {
		List data = (List) SwingTasks.postJobWithProgress(new StateLoader(this, range));
		List list = new ArrayList();
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			Measurement state = (Measurement) iter.next();
			// Each name is State followed by the state's info text, in the order the loader
			// returned.
			list.add(new SeriesName("State " + state.key.getInfo()));
		}
		return list;
	}

	@Override
	public final String getUrl() {
		return "States";
	}
}
