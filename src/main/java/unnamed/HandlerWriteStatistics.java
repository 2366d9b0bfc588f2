/*
 * A preset that lists five fixed handler status series, the same ones for any time range, and is
 * identified by the fixed url "HandlerWrite".
 */
package unnamed;

import java.util.List;

public class HandlerWriteStatistics extends Preset {
	
	public HandlerWriteStatistics() {
	}

	private static String HANDLER_NAME = "HandlerWrite";
	@Override
	public final List findItems(TimeRange range){
		return SeriesName.of(
                "Handler_write", 
                "Handler_update", 
                "Handler_delete", 
                "Handler_commit", 
                "Handler_rollback");
	}
	@Override
	public final String getUrl(){
		return HANDLER_NAME;
	}
}
