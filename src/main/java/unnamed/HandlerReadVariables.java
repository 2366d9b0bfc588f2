/*
 * A preset that always returns the same six Handler_read series, whatever time range it is given.
 * Its URL name is the fixed string HandlerRead, which is also the value of the NAME field.
 */
package unnamed;

import java.util.List;

/**
 * Preset for the Handler_read status variables:
 * "Handler_read_rnd_next"
 * "Handler_read_key"        
 * "Handler_read_next"
 * "Handler_read_first"
 * "Handler_read_prev"
 * "Handler_read_rnd"
 */
public class HandlerReadVariables extends Preset 
{
        private static String NAME = "HandlerRead";

        @Override
    	public final List findItems(TimeRange timeRange){
                return SeriesName.of("Handler_read_rnd_next", "Handler_read_key", "Handler_read_next", "Handler_read_first",
                        "Handler_read_prev", "Handler_read_rnd");
        }

        @Override
        public final String getUrl(){
                return "HandlerRead";
        }

    

}
