package unnamed;

import java.util.List;

/**
 * Chart that tracks MySQL Com_ statement counters.
 */
public class ComStatus extends Preset {
	
	/**
	 * Method implementation for Preset.
	 */
	public final List findItems(TimeRange searchQuery) {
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
	 * Method implementation for Preset.
	 * @return
	 */
	public final String getUrl() {
		return name;
	}
	
	private static String name = "Com";
	
}
