package unnamed;

/**
 * Kinds of chart that plot series over an XY axis.
 */
public enum ChartType {
	/**
	 * Series-able chart (like line chart), shaped with area below graph 
	 */
	XY_AREA,
	
	/**
	 * Series-able chart (like line chart)
	 */
	XY_LINE;
}
