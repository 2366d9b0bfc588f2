/*
 * Preset naming the full table scans percentage series for any period, published under the URL
 * 'Scans'.
 */
package unnamed;

import java.util.List;

public class ScanPercentageMetric extends Preset {

	private static String scansLabel = "Scans";

	@Override
	public List findItems(TimeRange period) {
		return SeriesName.of("Full table scans percentage");
	}

	@Override
	public String getUrl() {
		return scansLabel;
	}
}
