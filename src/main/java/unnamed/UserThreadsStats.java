/*
 * Runs a UserTimingsJob through SwingTasks with progress and builds one series name per returned
 * TimingSample, labelled "User <sortKey> threads running", in the job's order. getUrl returns the
 * fixed "Users" label.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserThreadsStats extends Preset {
	private static final int MAX_USERS = 5;
	private static String USER_LABEL = "Users";
	ChartDataProvider service;
	
	@Injectable
	public void setService(final ChartDataProvider service) {
		this.service = service;
	}
	
	public final List findItems(final TimeRange sq) {
		// A null result from the job would fail at iterator().
		List data = (List) SwingTasks.postJobWithProgress(new UserTimingsJob(this, sq));

		List list = new ArrayList();
		
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			TimingSample timing = (TimingSample) iter.next();
			SeriesName series = new SeriesName("User " + timing.source.sortKey + " threads running");
			list.add(series);
		}
		
		return list;
	}
	
	public final String getUrl() {
		return USER_LABEL;
	}
}
