package unnamed;

import java.util.List;

/**
 * Chart that tracks InnoDB disk I/O.
 */
public class InnodbDiskStatus extends Preset {
	
	/**
	 * Method implementation for Preset.
	 */
	public final List findItems(TimeRange searchQuery) {
		// Counter names must match server status variable names exactly, since they are passed on
		// by name.
		return SeriesName.of("Innodb_data_read", 
				"Innodb_data_written", 
				"Innodb_os_log_written");
	}
	
	/**
	 * Method implementation for Preset.
	 * @return
	 */
	public final String getUrl() {
		// This key identifies the chart and must stay distinct from other providers, such as
		// "Com".
		return name;
	}
	
	private static String name = "InnodbDisk";
	
}
