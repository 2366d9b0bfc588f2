/*
 * Base for loaders that fill a StatsSink with the values of a time range read from a DataSource,
 * each subclass also reporting the spacing of its values through getStepMillis. Subclasses
 * implement load. runQuery is provided to them: it streams each result row through a
 * TimestampRowHandler into the sink, then resets the sink.
 */
package unnamed;

import java.util.Iterator;

import javax.sql.DataSource;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

public abstract class AbstractQueryTask {
    private DataSource dataSource;
    
    public AbstractQueryTask(DataSource dataSource){
        this.dataSource = dataSource;
    }
    
    private DataSource getDataSource() {
        return this.dataSource;
    }
    
    private QueryRunner createHelper() {
        return new QueryRunner(this.dataSource);
    }
    
    /**
     * The sink is reset only after the query returns; if query throws, the reset is skipped.
     */
    protected final void runQuery(String sql, Object[] args, StatsSink sink){
        QueryRunner helper = new QueryRunner(this.dataSource);
       	helper.query(sql, args, new TimestampRowHandler(sink));
        
       sink.reset();
    }
    
    public abstract void load(TimeRange range, StatsSink sink);
    /**
     * Time between two values of this source, in milliseconds.
     */
    public abstract long getStepMillis();

    private static void printSeries(TimeSeries s){
    	for (Iterator iter = s.getItems().iterator(); iter.hasNext();) {
			TimeSeriesDataItem item = (TimeSeriesDataItem) iter.next();
			System.out.println(item.getPeriod()+"="+item.getValue());
		}
    }

}
