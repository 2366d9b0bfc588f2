package unnamed;

import java.util.List;

/**
 * Chart that tracks MySQL Com_ statement counters.
 */
public class ComStatus extends StatisticsProvider {
	
	/**
	 * Method implementation for StatisticsProvider.
	 */
	public final List findItems(SearchQuery searchQuery) {
		// These names are looked up by name and must match server status variables exactly.
		return SeriesName.of("Com_select", 
				"Com_insert", 
				"Com_update", 
				"Com_delete",
				"Com_replace",
				"Com_commit", 
				"Com_stmt_execute");
	}
	
	/**
	 * Method implementation for StatisticsProvider.
	 * @return
	 */
	public final String getUrl() {
		return name;
	}
	
	private static String name = "Com";
	
}
